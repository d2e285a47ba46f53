package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuOrderListener implements View.OnClickListener {
	final DragMenuActivity owner;

	DragMenuOrderListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		// Enters edit mode: both grids show and the menus can be chosen and reordered.
		owner.setEditMode(true);
	}
}
