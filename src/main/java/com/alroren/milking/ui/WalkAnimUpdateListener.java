/*
 * Moves and scales the walk icon on each animation frame using the animator's current ViewAttr.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class WalkAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddWalkRecordActivity activity;

    WalkAnimUpdateListener(AddWalkRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AddWalkRecordActivity.ViewAttr value = (AddWalkRecordActivity.ViewAttr) animation.getAnimatedValue();
        this.activity.icon.setX(value.x);
        this.activity.icon.setY(value.y);
        // Dividing w by both the width and the height draws the icon w by w pixels; a 40-pixel
        // icon with a w of 20 gets a scale of 0.5.
        this.activity.icon.setScaleX(value.w / this.activity.icon.getWidth());
        this.activity.icon.setScaleY(value.w / this.activity.icon.getHeight());
    }
}
