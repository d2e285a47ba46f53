/*
 * Moves an ImageView vertically by the animator's current float value, shifting it only in drawing
 * without a layout pass.
 */
package com.alroren.milking.ui.Base;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class ImageTranslationListener implements
		ValueAnimator.AnimatorUpdateListener {

	final BaseActivity activity;
	final ImageView imageView;

	ImageTranslationListener(BaseActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Requires a float animator such as ofFloat. An Integer value fails this cast.
		float valueH = (Float) animation.getAnimatedValue();
		this.imageView.setTranslationY(valueH);
	}

}
