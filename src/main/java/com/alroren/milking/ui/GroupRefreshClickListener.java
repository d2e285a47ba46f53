/*
 * On click this calls the owner's outGroup method, whatever view was clicked; nothing else
 * happens.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Group Activity
 */
class GroupRefreshClickListener implements View.OnClickListener {

	final GroupActivity owner;

	GroupRefreshClickListener(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.outGroup();
	}
}
