/*
 * Dismisses the activity's MilkingLoadingDialog when the animation ends or is cancelled. Start and
 * repeat are ignored.
 */
package com.alroren.milking.ui.Base;

import android.animation.Animator;

class LoadingDismissAnimatorListener implements Animator.AnimatorListener {

	final BaseActivity activity;

	LoadingDismissAnimatorListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.MilkingLoadingDialog.dismiss();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// After a cancel, Android also calls onAnimationEnd, so dismiss runs twice. The second
		// call finds the dialog already closed.
		activity.MilkingLoadingDialog.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

}
