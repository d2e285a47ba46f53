/*
 * Closes FirstActivity on click by calling finish on the owner given to the constructor.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，First Activity
 */
class FirstFinishClickListener implements View.OnClickListener {
	final FirstActivity owner;

	FirstFinishClickListener(FirstActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
