/*
 * On each animation frame, writes the animator's integer value into the ImageView's layout-params
 * height and calls requestLayout to apply it.
 */
package com.alroren.milking.ui.Base;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class ImageHeightUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {

	final BaseActivity activity;
	final ImageView imageView;

	ImageHeightUpdateListener(BaseActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Requires an int-valued animator such as ofInt. Any other value type fails this cast.
		Integer h = (Integer) animation.getAnimatedValue();
		this.imageView.getLayoutParams().height = h;
		this.imageView.requestLayout();
	}

}
