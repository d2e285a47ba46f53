/*
 * Applies each animated value as both the X and Y scale of one view, so a value of 0.5 halves it
 * evenly. The animator must produce Float values, or the cast fails.
 */
package com.alroren.milking.ui;

import android.animation.ValueAnimator;
import android.view.View;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

		final HomePage page;
		final View view;

		ScaleUpdateListener(HomePage page, View view) {
			this.page = page;
			this.view = view;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			view.setScaleX((Float) animation.getAnimatedValue());
			view.setScaleY((Float) animation.getAnimatedValue());
		}
	}
