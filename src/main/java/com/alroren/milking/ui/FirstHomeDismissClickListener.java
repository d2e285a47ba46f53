/*
 * Closes FirstHomePage on click by calling finish on the owner; the clicked view is not used.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，First Home Page
 */
class FirstHomeDismissClickListener implements View.OnClickListener {
	final FirstHomePage owner;

	FirstHomeDismissClickListener(FirstHomePage dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
}
