/*
 * Moves and scales the activity's icon on each animation frame, using the ViewAttr that
 * BottleRecordEvaluator computed for that frame.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class AddBottleRecordAnimatorListener implements ValueAnimator.AnimatorUpdateListener{

    final AddBottleRecordActivity activity;

    AddBottleRecordAnimatorListener(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        AddBottleRecordActivity.ViewAttr rec = (AddBottleRecordActivity.ViewAttr) valueAnimator.getAnimatedValue();

        activity.icon.setX(rec.x);
        activity.icon.setY(rec.y);
        // Both scales divide rec.w by the icon's unscaled size, so the icon draws as a w-by-w
        // square: w 50 on a 100×200 icon gives scales 0.5 and 0.25.
        activity.icon.setScaleX(rec.w/ activity.icon.getWidth());
        activity.icon.setScaleY(rec.w / activity.icon.getHeight());
    }
}
