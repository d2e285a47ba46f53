/*
 * Runs one scan session across two threads. The constructor sets the ZXing hints, starts a decode
 * HandlerThread and the camera preview, then asks for the first frame. Each frame is read on the
 * decode thread, which posts DECODE_SUCCEEDED or DECODE_FAILED back to this main-thread handler. A
 * failure asks for the next frame while scanning is set, so frames are decoded one at a time. A
 * success clears the flag and hands the result to the screen. CameraManager.init must have run
 * before construction, because CameraManager.get() is used without a null check.
 */
package cn.juneng.vgool.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alroren.milking.ui.Base.QRCodeInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan of a capture screen: a decode thread reads each preview frame with ZXing, a found
 * code goes to the screen's handleDecode and stops the scan. Any message other than its own (the
 * screens send their codes, such as a network error) starts a new scan.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE goes to the decode thread's handler, and the other two codes come back here. Any
     * other code sent to this handler restarts the scan, so a screen's own codes must not be 2 or
     * 3.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final QRCodeInterface activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Read and written only on the main thread. It is true from a frame request until a result
     * arrives or quitSynchronously runs, and it keeps a second request loop from starting.
     */
    private boolean scanning;

    public CaptureActivityHandler(QRCodeInterface activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With null or an empty vector, QR plus four 1D formats are used. The emptiness check also
        // matters because EnumSet.copyOf throws on an empty plain collection.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.CODE_128) : EnumSet.copyOf(decodeFormats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // The reader is used only on this thread, so its state needs no locking. The frame bytes
        // are expected in obj, with width in arg1 and height in arg2.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        // The preview starts before the first frame request. requestPreviewFrame does nothing
        // while no camera is open.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        // Only the part under the framing rectangle is binarised and read. obtainMessage targets
        // this handler, so the outcome is handled on the main thread.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException notFound) {
            // no code in this frame
        } finally {
            // Clears the state that decodeWithState keeps between calls, whether or not a code was
            // found.
            reader.reset();
        }
        if (result == null) {
            obtainMessage(DECODE_FAILED).sendToTarget();
            return;
        }
        // A thumbnail of the cropped area travels with the Result as the second element of the
        // message's object array.
        int[] pixels = source.renderThumbnail();
        int w = source.getThumbnailWidth();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, w, w, source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
        obtainMessage(DECODE_SUCCEEDED, new Object[]{result, bitmap}).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                scanning = false;
                Object[] found = (Object[]) message.obj;
                activity.handleDecode((Result) found[0], (Bitmap) found[1]);
                break;
            case DECODE_FAILED:
                // An outcome that arrives after a success or a quit is dropped, and that ends the
                // chain of frame requests.
                if (scanning) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                restartPreviewAndDecode();
                break;
        }
    }

    private void restartPreviewAndDecode() {
        // If a loop is already running this does nothing, so repeated restart messages never start
        // two chains of requests.
        if (!scanning) {
            scanning = true;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        // The loop flag is cleared first. The method then waits up to 500 ms for the decode thread
        // and removes any outcome it already posted, so handleDecode is not called after quitting.
        // If the wait is interrupted, the interrupt flag is restored.
        scanning = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
