/*
 * Closes FirstHomePage on click by calling finish on the owner; the clicked view is ignored.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，First Home Page
 */
class FirstHomeCloseClickListener implements View.OnClickListener {
	final FirstHomePage owner;

	FirstHomeCloseClickListener(FirstHomePage dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
}
