/*
 * Dialog key listener that cancels the given AnimatorSet when Back is pressed.
 */
package com.alroren.milking.ui.Base;

import android.animation.AnimatorSet;
import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyCancelAnimatorListener implements DialogInterface.OnKeyListener {

	final BaseActivity activity;
	final AnimatorSet animatorSet;

	KeyCancelAnimatorListener(BaseActivity activity, AnimatorSet animatorSet) {
		this.activity = activity;
		this.animatorSet = animatorSet;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// onKey runs for both the down and up events of Back, so cancel may be called twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			animatorSet.cancel();
		}
		// Returns false even for Back, so the dialog's default handling still runs and can close
		// it.
		return false;
	}

}
