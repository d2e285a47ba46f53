/*
 * Sets one view's translationY to the current animated value on every frame. The value must be a
 * Float, so the animator has to be float-based.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;
import android.view.View;

class TranslateYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		
		final HomePage page;
		final View view;
		
		TranslateYUpdateListener(HomePage page, View view) {
			this.page = page;
			this.view = view;
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			view.setTranslationY((Float) animation.getAnimatedValue());
		}
	}
