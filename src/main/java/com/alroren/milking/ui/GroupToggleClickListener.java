/*
 * Each click opens or closes GroupActivity's sliding menu by calling its toggle method.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Group Activity
 */
class GroupToggleClickListener implements View.OnClickListener {

	final GroupActivity owner;

	GroupToggleClickListener(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.slidingMenu.toggle();
	}
}
