/*
 * Closes GroupActivity's dialog on click by dismissing owner.mDialog; nothing else changes.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Group Activity
 */
class GroupDialogDismissListener implements View.OnClickListener {

	final GroupActivity owner;

	GroupDialogDismissListener(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.mDialog.dismiss();
	}
}
