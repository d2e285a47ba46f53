// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; the served library needs a
// native decoder that cannot load on this host). Plain Java: it shows the GIF's first frame, decoded
// with BitmapFactory, and keeps the play state that start/stop/isPlaying report.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean playing = true;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap bitmap;
        try (InputStream in = res.openRawResource(id)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("resource " + id + " is not a decodable image");
        }
        return bitmap;
    }

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public boolean isRunning() {
        return playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Only the first frame is held, so every position shows it. */
    public void seekTo(int position) {
    }
}
