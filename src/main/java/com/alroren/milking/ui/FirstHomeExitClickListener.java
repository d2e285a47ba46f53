/*
 * Closes FirstHomePage when clicked by calling finish on the owner; the argument view is ignored.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，First Home Page
 */
class FirstHomeExitClickListener implements View.OnClickListener {
	final FirstHomePage owner;

	FirstHomeExitClickListener(FirstHomePage dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
}
