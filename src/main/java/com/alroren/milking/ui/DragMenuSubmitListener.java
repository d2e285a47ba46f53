/*
 * Click handler that has its DragMenuActivity run saveMenuOrder and then finish, so the screen
 * closes only after saving.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuSubmitListener implements View.OnClickListener {
	final DragMenuActivity owner;

	DragMenuSubmitListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		owner.saveMenuOrder();
		owner.finish();
	}
}
