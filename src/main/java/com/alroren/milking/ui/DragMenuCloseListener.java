/*
 * Click handler that only finishes its DragMenuActivity, never calling saveMenuOrder as
 * DragMenuSubmitListener does.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuCloseListener implements View.OnClickListener {
	final DragMenuActivity owner;

	DragMenuCloseListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
