package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuCloseOrderListener implements View.OnClickListener {
	final DragMenuActivity owner;

	DragMenuCloseOrderListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		// Leaves edit mode without saving.
		owner.setEditMode(false);
	}
}
