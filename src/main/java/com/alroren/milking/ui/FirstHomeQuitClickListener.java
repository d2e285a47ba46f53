/*
 * Closes FirstHomePage on click by calling the owner's finish; nothing else happens in this
 * listener.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，First Home Page
 */
class FirstHomeQuitClickListener implements View.OnClickListener {
	final FirstHomePage owner;

	FirstHomeQuitClickListener(FirstHomePage dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View arg0) {
		owner.finish();
	}
}
