/*
 * Applies each animated ViewAttr to the WC icon, moving it to x and y and scaling it so it is
 * drawn w pixels wide and w pixels high.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class WCAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddWCRecordActivity activity;

    WCAnimUpdateListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AddWCRecordActivity.ViewAttr value = (AddWCRecordActivity.ViewAttr) animation.getAnimatedValue();
        this.activity.icon.setX(value.x);
        this.activity.icon.setY(value.y);
        // For a 50-pixel icon and a w of 100, the scale is 2.
        this.activity.icon.setScaleX(value.w / this.activity.icon.getWidth());
        this.activity.icon.setScaleY(value.w / this.activity.icon.getHeight());
    }
}
