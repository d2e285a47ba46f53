package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class TemperatureAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddTemperatureRecordActivity activity;

    TemperatureAnimatorUpdateListener(AddTemperatureRecordActivity addTemperatureRecordActivity) {
        activity = addTemperatureRecordActivity;
    }

    /**
     * The icon must be laid out with non-zero size. One width scales both axes: width 60 on a
     * 120-pixel view gives scale 0.5.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AddTemperatureRecordActivity.AnimBounds bounds = (AddTemperatureRecordActivity.AnimBounds) animation
                .getAnimatedValue();
        activity.iconView.setX(bounds.left);
        activity.iconView.setY(bounds.top);
        activity.iconView
                .setScaleX(bounds.width / activity.iconView.getWidth());
        activity.iconView.setScaleY(bounds.width
                / activity.iconView.getHeight());
    }
}
