/*
 * Reads screen size and density from the display metrics, converts dp to pixels, and builds
 * bitmaps: a drawing of an activity's window, and one tall image of downloaded pictures stacked in
 * list order.
 */
package com.alroren.milking.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen sizes, unit conversion and screenshots.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The id is 0 when the platform has no resource by that name, and the height is then
        // reported as 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The activity's whole window, status bar area included. */
    public static Bitmap snapShotWithStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Each side is kept at least 1 because createBitmap rejects a zero size, which a view has
        // before it is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pictures at the given URLs stacked top to bottom in one image, or null when none loads. */
    public static Bitmap getLongPic(List<String> urls) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int width = 0;
        int height = 0;
        for (String url : urls) {
            // Blocks until each picture loads or fails; pictures that fail to load are skipped.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                width = Math.max(width, bitmap.getWidth());
                // Width is that of the widest picture and height is the sum of all heights:
                // 720x400 and 600x300 give 720x700.
                height += bitmap.getHeight();
            }
        }
        if (bitmaps.isEmpty()) {
            return null;
        }
        Bitmap longPic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(longPic);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // Each picture is drawn at the left edge, so narrower pictures leave the right side
            // transparent.
            canvas.drawBitmap(bitmap, 0, top, null);
            top += bitmap.getHeight();
        }
        return longPic;
    }
}
