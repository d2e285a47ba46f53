package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuFinishClickListener implements View.OnClickListener {
	final DragMenuActivity owner;

	DragMenuFinishClickListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		// Closes the screen without calling saveMenu.
		owner.finish();
	}
}
