/*
 * Hides the code area and its hide icon with GONE and shows the show icon, undoing
 * GroupShowDefaultViewListener's click.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Group Activity
 */
class GroupShowEditViewListener implements View.OnClickListener {

	final GroupActivity owner;

	GroupShowEditViewListener(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.ll_code.setVisibility(View.GONE);
		owner.img_hidecode.setVisibility(View.GONE);
		owner.img_showcode.setVisibility(View.VISIBLE);
	}
}
