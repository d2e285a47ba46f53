package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class WCAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddWCRecordActivity activity;

    WCAnimUpdateListener(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AddWCRecordActivity.AnimBounds value = (AddWCRecordActivity.AnimBounds) animation.getAnimatedValue();
        this.activity.iconView.setX(value.left);
        this.activity.iconView.setY(value.top);
        // Scale is the target width over the view size, so 60 over 120 pixels gives 0.5. The view
        // must be laid out, because a size of 0 yields Infinity or NaN.
        this.activity.iconView.setScaleX(value.width / this.activity.iconView.getWidth());
        this.activity.iconView.setScaleY(value.width / this.activity.iconView.getHeight());
    }
}
