/*
 * Each click opens or closes DataActivity's sliding menu by calling its toggle method.
 */
package com.alroren.milking.ui;

import android.view.View;

/*
 *  外部使用类，Data Activity
 */
class DataToggleClickListener implements View.OnClickListener {
	final DataActivity owner;

	DataToggleClickListener(DataActivity dataActivity) {
		this.owner = dataActivity;
	}

	@Override
	public void onClick(View v) {
		owner.slidingMenu.toggle();
	}
}
