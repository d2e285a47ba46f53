/*
 * Click listener for GroupActivity whose onClick body is empty, so clicking its view has no
 * effect.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Group Activity
 */
class GroupEmptyClickListener implements View.OnClickListener {

	final GroupActivity owner;

	GroupEmptyClickListener(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
	}
}
