package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class WalkAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddWalkRecordActivity activity;

    WalkAnimUpdateListener(AddWalkRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AddWalkRecordActivity.AnimPoint value = (AddWalkRecordActivity.AnimPoint) animation.getAnimatedValue();
        this.activity.iconView.setX(value.left);
        this.activity.iconView.setY(value.top);
        // Target width over view size, so 30 over 60 pixels gives 0.5. This needs a laid-out view,
        // because size 0 yields Infinity or NaN.
        this.activity.iconView.setScaleX(value.width / this.activity.iconView.getWidth());
        this.activity.iconView.setScaleY(value.width / this.activity.iconView.getHeight());
    }
}
