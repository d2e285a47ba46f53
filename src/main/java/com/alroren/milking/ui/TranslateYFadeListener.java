/*
 * Moves one view vertically by setting its translationY to each animated value, in pixels. The
 * animator must produce Float values, or the cast fails.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;
import android.view.View;

class TranslateYFadeListener implements ValueAnimator.AnimatorUpdateListener {
		
		final HomePage page;
		final View view;
		
		TranslateYFadeListener(HomePage page, View view){
			this.page = page;
			this.view = view;
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			view.setTranslationY((Float) animation.getAnimatedValue());
		}
	}
