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
		UpdateMilkingRecordActivity.ViewBounds endViewBounds = (UpdateMilkingRecordActivity.ViewBounds) animation.getAnimatedValue();
		activity.iconImage.setX(endViewBounds.x);
		activity.iconImage.setY(endViewBounds.y);
		// Scale is the target width over the view's own size. For example, width 50 on a 100-pixel
		// view gives 0.5. The same width drives both axes.
		activity.iconImage.setScaleX((float) (endViewBounds.width / activity.iconImage.getWidth()));
		activity.iconImage.setScaleY(endViewBounds.width / activity.iconImage.getHeight());

	}

}
