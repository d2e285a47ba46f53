/*
 * When an animation ends, hands the animated view to HomePage.refreshHandler in a Message whose
 * what field is 3. Start, repeat and cancel do nothing.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.os.Message;
import android.view.View;

class ViewAnimEndListener implements Animator.AnimatorListener {

		final HomePage page;
		final View view;

		ViewAnimEndListener(HomePage page, View view) {
			this.page = page;
			this.view = view;
		}

		@Override
		public void onAnimationCancel(Animator animator) {
			
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// Sending through the handler lets the page react on that handler's thread after the
			// animation finishes; what code 3 does is decided in the handler.
			Message msg = new Message();
			msg.obj = view;
			msg.what = 3;
			page.refreshHandler.sendMessage(msg);
		}

		@Override
		public void onAnimationRepeat(Animator animator) {
			
		}

		@Override
		public void onAnimationStart(Animator animator) {
			
		}
	}
