package com.alroren.milking.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Closes the activity on a swipe to the right that is clearly wider than it is tall.
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final float MIN_DISTANCE = 200;

    private final Activity activity;

    public BackGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        if (dx > MIN_DISTANCE && dx > dy * 2) {
            activity.finish();
            return true;
        }
        return false;
    }
}
