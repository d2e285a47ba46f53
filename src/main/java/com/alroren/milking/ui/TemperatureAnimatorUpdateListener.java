/*
 * Applies each animated ViewAttr frame to AddTemperatureRecordActivity's icon: x and y place it,
 * and w divided by the icon's own size gives its scale.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class TemperatureAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddTemperatureRecordActivity activity;

    TemperatureAnimatorUpdateListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AddTemperatureRecordActivity.ViewAttr bounds = (AddTemperatureRecordActivity.ViewAttr) animation
                .getAnimatedValue();
        activity.icon.setX(bounds.x);
        activity.icon.setY(bounds.y);
        activity.icon
                .setScaleX(bounds.w / activity.icon.getWidth());
        // Both scale factors are computed from w; for example, w 60 on a 120 by 80 icon gives
        // scaleX 0.5 and scaleY 0.75.
        activity.icon.setScaleY(bounds.w
                / activity.icon.getHeight());
    }
}
