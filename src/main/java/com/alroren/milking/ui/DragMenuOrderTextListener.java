package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuOrderTextListener implements View.OnClickListener {
	final DragMenuActivity owner;

	DragMenuOrderTextListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		// Enters edit mode, like the order icon.
		owner.setEditMode(true);
	}
}
