// Stand-in for the phone camera (a device this host lacks). It opens the image file named by the
// system property "qrcode.frame" and hands it to CameraManager as preview frames in the camera's
// NV21 form (luminance plane, then a neutral chroma plane), about ten a second. Without the
// property, or with an unreadable file, open() fails as a missing camera does. The frame fills the
// screen, and only the part under the framing rectangle is read: with the default (centred)
// rectangle, a code of about a third of the image's width in its middle is found.
package cn.juneng.vgool.qrcode;

import android.os.Handler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

final class PreviewCamera {
    private static final long FRAME_INTERVAL_MS = 100;

    private final int width;
    private final int height;
    private final byte[] frame;
    private Timer timer;

    private PreviewCamera(BufferedImage image) {
        width = image.getWidth();
        height = image.getHeight();
        frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                frame[y * width + x] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
        }
    }

    static PreviewCamera open() throws IOException {
        String path = System.getProperty("qrcode.frame");
        if (path == null) {
            throw new IOException("no camera: qrcode.frame is not set");
        }
        BufferedImage image = ImageIO.read(new File(path));
        if (image == null) {
            throw new IOException("no image in " + path);
        }
        return new PreviewCamera(image);
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    synchronized void startPreview() {
        if (timer == null) {
            timer = new Timer("preview", true);
        }
    }

    synchronized void stopPreview() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** Sends the next frame once to handler as message what (arg1 width, arg2 height, obj data). */
    synchronized void requestFrame(final Handler handler, final int what) {
        if (timer == null) {
            return;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage(what, width, height, frame.clone()).sendToTarget();
            }
        }, FRAME_INTERVAL_MS);
    }

    void release() {
        stopPreview();
    }
}
