/*
 * Album item of the photo-source sheet, which asks the settings activity to pick a gallery image
 * with argument 1 instead of the avatar sheet's 0.
 */
package com.alroren.milking.ui;

import com.alroren.milking.view.ActionSheetDialog;

class PhotoSourceAlbumListener implements ActionSheetDialog.OnSheetItemClickListener {
	final PhotoSourceClickListener photoSourceListener;
		PhotoSourceAlbumListener(PhotoSourceClickListener photoSourceListener) {
		this.photoSourceListener = photoSourceListener;
	}
	@Override
	public void onClick(int which) {
		photoSourceListener.settingActivity.pickImage(1);
	}
}
