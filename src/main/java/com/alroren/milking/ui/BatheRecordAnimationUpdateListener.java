package com.alroren.milking.ui;

import android.animation.ValueAnimator;

/**
 * On each frame, moves icon to the animated ViewAttr and scales it to the box's width.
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
		AddBatheRecordActivity.ViewAttr box = (AddBatheRecordActivity.ViewAttr) arg0
				.getAnimatedValue();
		activity.icon.setX(box.x);
		activity.icon.setY(box.y);
		// Both axes use box.w. For example, 200 on a 100x50 view gives scaleX 2 and scaleY 4,
		// a square icon.
		activity.icon.setScaleX(box.w / activity.icon.getWidth());
		activity.icon
				.setScaleY(box.w / activity.icon.getHeight());
	}
}
