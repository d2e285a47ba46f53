/*
 * Applies each animated ViewAttr to the activity's icon, moving it to x and y and scaling it so
 * that its drawn width equals w.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;

class ScaleAnimationUpdateListener implements AnimatorUpdateListener {

	final UpdateMilkingRecordActivity activity;
	ScaleAnimationUpdateListener(UpdateMilkingRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		UpdateMilkingRecordActivity.ViewAttr endViewBounds = (UpdateMilkingRecordActivity.ViewAttr) animation.getAnimatedValue();
		activity.icon.setX(endViewBounds.x);
		activity.icon.setY(endViewBounds.y);
		// Scale is w over the view's own size, e.g. w 60 on a 120-pixel-wide icon gives 0.5; both
		// axes are scaled from w.
		activity.icon.setScaleX((float) (endViewBounds.w / activity.icon.getWidth()));
		activity.icon.setScaleY(endViewBounds.w / activity.icon.getHeight());

	}

}
