/*
 * Moves and scales iconImage on each animation frame, using the ViewBounds value the animator
 * produces.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class AddMilkingAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final AddMilkingRecordActivity activity;

	AddMilkingAnimUpdateListener(AddMilkingRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		AddMilkingRecordActivity.ViewBounds bounds = (AddMilkingRecordActivity.ViewBounds) animation.getAnimatedValue();
		activity.iconImage.setX(bounds.x);
		activity.iconImage.setY(bounds.y);
		// Both scales take bounds.width, divided by the icon's laid-out width for X and by its
		// height for Y.
		activity.iconImage.setScaleX(bounds.width
				/ activity.iconImage.getWidth());
		activity.iconImage.setScaleY(bounds.width
				/ activity.iconImage.getHeight());
	}

}
