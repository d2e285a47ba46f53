package com.alroren.milking.ui;

import android.animation.ValueAnimator;

/**
 * Applies each animated rectangle to the icon's position and scale.
 */
class AddBottleRecordAnimatorListener implements ValueAnimator.AnimatorUpdateListener{

    final AddBottleRecordActivity activity;

    AddBottleRecordAnimatorListener(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        AddBottleRecordActivity.WindowRect rec = (AddBottleRecordActivity.WindowRect) valueAnimator.getAnimatedValue();

        activity.iconView.setX(rec.x);
        activity.iconView.setY(rec.y);
        // Both axes scale from the animated width. Example: a 100x100 icon with width 50 gets
        // scale 0.5.
        activity.iconView.setScaleX(rec.width/ activity.iconView.getWidth());
        activity.iconView.setScaleY(rec.width / activity.iconView.getHeight());
    }
}
