/*
 * Shows the code area: ll_code and the hide icon become visible and the show icon is removed from
 * layout, the reverse of GroupShowEditViewListener.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Group Activity
 */
class GroupShowDefaultViewListener implements View.OnClickListener {

	final GroupActivity owner;

	GroupShowDefaultViewListener(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.ll_code.setVisibility(View.VISIBLE);
		owner.img_hidecode.setVisibility(View.VISIBLE);
		owner.img_showcode.setVisibility(View.GONE);
	}
}
