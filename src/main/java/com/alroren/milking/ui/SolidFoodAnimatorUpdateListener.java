/*
 * Applies each animated ViewAttr frame to AddSolidFoodRecordActivity's icon, setting its position
 * and scaling it so its drawn width matches the frame's w.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class SolidFoodAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AddSolidFoodRecordActivity activity;

    SolidFoodAnimatorUpdateListener(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AddSolidFoodRecordActivity.ViewAttr bounds = (AddSolidFoodRecordActivity.ViewAttr) animation
                .getAnimatedValue();
        activity.icon.setX(bounds.x);
        activity.icon.setY(bounds.y);
        activity.icon
                .setScaleX(bounds.w / activity.icon.getWidth());
        // The vertical scale also uses w, divided by the view's height, so a 100 by 100 icon at w
        // 50 is scaled to 0.5 on both axes.
        activity.icon.setScaleY(bounds.w
                / activity.icon.getHeight());
    }
}
