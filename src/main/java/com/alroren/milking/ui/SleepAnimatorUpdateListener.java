/*
 * Applies each animated WindowRect to the sleep screen's icon. Left and top become its position,
 * and width sets its scale.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class SleepAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddSleepRecordActivity activity;

    SleepAnimatorUpdateListener(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        AddSleepRecordActivity.WindowRect newbounds = (AddSleepRecordActivity.WindowRect) valueanimator.getAnimatedValue();
        activity.iconView.setX(newbounds.left);
        activity.iconView.setY(newbounds.top);
        // Scale is the target width over the icon's current size on each axis. For example, width
        // 60 on an icon 120 px wide gives scaleX 0.5.
        activity.iconView.setScaleX(newbounds.width / activity.iconView.getWidth());
        activity.iconView.setScaleY(newbounds.width / activity.iconView.getHeight());
    }
}
