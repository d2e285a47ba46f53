/*
 * Album item of the avatar action sheet, which asks the settings activity to pick a gallery image.
 */
package com.alroren.milking.ui;

import com.alroren.milking.view.ActionSheetDialog;

class AlbumSheetItemListener implements ActionSheetDialog.OnSheetItemClickListener {
	final AvatarSheetClickListener sheetClickListener;
		AlbumSheetItemListener(AvatarSheetClickListener sheetClickListener) {
		this.sheetClickListener = sheetClickListener;
	}
	@Override
	public void onClick(int which) {
		// Passes 0, where the photo-source sheet's album item passes 1.
		sheetClickListener.settingActivity.pickImage(0);
	}
}
