package com.alroren.milking.ui;

import android.animation.ValueAnimator;

/**
 * On each frame, moves iconView to the animated PositionBox and scales it to the box's width.
 */
class BatheRecordAnimationUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	final AddBatheRecordActivity activity;
	
	BatheRecordAnimationUpdateListener(
			AddBatheRecordActivity addBatheRecordActivity) {
		this.activity = addBatheRecordActivity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator arg0) {
		AddBatheRecordActivity.PositionBox box = (AddBatheRecordActivity.PositionBox) arg0
				.getAnimatedValue();
		activity.iconView.setX(box.x);
		activity.iconView.setY(box.y);
		// Both axes use box.width. For example, 200 on a 100x50 view gives scaleX 2 and scaleY 4,
		// a square icon.
		activity.iconView.setScaleX(box.width / activity.iconView.getWidth());
		activity.iconView
				.setScaleY(box.width / activity.iconView.getHeight());
	}
}
