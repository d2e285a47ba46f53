/*
 * Click handler that cancels the AnimatorSet given at construction.
 */
package com.alroren.milking.ui.Base;

import android.animation.AnimatorSet;
import android.view.View;

class AnimatorCancelClickListener implements View.OnClickListener {

	final BaseActivity activity;
	final AnimatorSet animatorSet;

	AnimatorCancelClickListener(BaseActivity activity, AnimatorSet animatorSet) {
		this.activity = activity;
		this.animatorSet = animatorSet;
	}

	@Override
	public void onClick(View v) {
		// Cancelling calls onAnimationCancel and then onAnimationEnd on any listeners attached to
		// the set.
		this.animatorSet.cancel();
	}

}
