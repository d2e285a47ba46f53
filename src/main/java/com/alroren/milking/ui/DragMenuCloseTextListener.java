package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuCloseTextListener implements View.OnClickListener {
	final DragMenuActivity owner;

	DragMenuCloseTextListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		// Closes the screen, like the close icon.
		owner.finish();
	}
}
