/*
 * Camera item of the avatar action sheet, which asks the settings activity to start the camera.
 */
package com.alroren.milking.ui;

import com.alroren.milking.view.ActionSheetDialog;

class CameraSheetItemListener implements ActionSheetDialog.OnSheetItemClickListener {
	final AvatarSheetClickListener sheetClickListener;
		CameraSheetItemListener(AvatarSheetClickListener sheetClickListener) {
		this.sheetClickListener = sheetClickListener;
	}
	@Override
	public void onClick(int which) {
		// Passes 0, where the photo-source sheet's camera item passes 1.
		sheetClickListener.settingActivity.startCamera(0);
	}
}
