package com.alroren.milking.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Snapshots of views for sharing.
 */
public class ScreenshotUtils {

    /**
     * Draws the view as it is laid out now into a new bitmap of its size, on white so the charts'
     * transparent background shows as on screen.
     */
    public static Bitmap snapView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
