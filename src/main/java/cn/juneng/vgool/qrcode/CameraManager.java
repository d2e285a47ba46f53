package cn.juneng.vgool.qrcode;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera for a capture screen, keeps the framing rectangle (screen pixels) and hands out
 * preview frames cut to that rectangle.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private PreviewCamera camera;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = PreviewCamera.open();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** null: a centred square of three quarters of the screen's shorter side. */
    public void setFramingRect(Rect rect) {
        if (rect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            rect = new Rect(left, top, left + side, top + side);
        }
        framingRect = rect;
    }

    Rect getFramingRect() {
        return framingRect;
    }

    void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** The next preview frame goes to handler as message what. */
    void requestPreviewFrame(Handler handler, int what) {
        if (camera != null) {
            camera.requestFrame(handler, what);
        }
    }

    /** The part of a frame under the framing rectangle, scaled from screen to frame pixels. */
    PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect screen = framingRect != null ? framingRect
                : new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        int left = Math.max(0, screen.left * width / metrics.widthPixels);
        int top = Math.max(0, screen.top * height / metrics.heightPixels);
        int right = Math.min(width, screen.right * width / metrics.widthPixels);
        int bottom = Math.min(height, screen.bottom * height / metrics.heightPixels);
        return new PlanarYUVLuminanceSource(data, width, height, left, top,
                right - left, bottom - top, false);
    }
}
