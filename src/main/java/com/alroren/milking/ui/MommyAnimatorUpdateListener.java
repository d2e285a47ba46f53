/*
 * Applies each animated ViewAttr to the activity's icon. It moves the icon and scales it so its
 * drawn size follows the animated width.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class MommyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddMommyRecordActivity activity;

    MommyAnimatorUpdateListener(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        AddMommyRecordActivity.ViewAttr newbounds = (AddMommyRecordActivity.ViewAttr) valueanimator.getAnimatedValue();
        activity.icon.setX(newbounds.x);
        activity.icon.setY(newbounds.y);
        // Both scales come from the single width w. For example, an icon 100 px wide animated to w
        // = 50 gets scaleX 0.5.
        activity.icon.setScaleX(newbounds.w / activity.icon.getWidth());
        activity.icon.setScaleY(newbounds.w / activity.icon.getHeight());
    }
}
