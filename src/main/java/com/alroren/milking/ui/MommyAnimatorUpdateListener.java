package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class MommyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddMommyRecordActivity activity;

    MommyAnimatorUpdateListener(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        AddMommyRecordActivity.WindowBounds newbounds = (AddMommyRecordActivity.WindowBounds) valueanimator.getAnimatedValue();
        activity.iconView.setX(newbounds.posX);
        activity.iconView.setY(newbounds.posY);
        // Both axes scale by the animated width: a 50-pixel view with width 100 scales by 2.0.
        activity.iconView.setScaleX(newbounds.width / activity.iconView.getWidth());
        activity.iconView.setScaleY(newbounds.width / activity.iconView.getHeight());
    }
}
