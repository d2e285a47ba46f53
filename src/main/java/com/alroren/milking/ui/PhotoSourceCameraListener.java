/*
 * Camera item of the photo-source sheet, which asks the settings activity to start the camera with
 * argument 1 where the avatar sheet passes 0.
 */
package com.alroren.milking.ui;

import com.alroren.milking.view.ActionSheetDialog;

class PhotoSourceCameraListener implements ActionSheetDialog.OnSheetItemClickListener {
	final PhotoSourceClickListener photoSourceListener;
	
	PhotoSourceCameraListener(PhotoSourceClickListener photoSourceListener) {
		this.photoSourceListener = photoSourceListener;
	}

	@Override
	public void onClick(int which) {
		photoSourceListener.settingActivity.startCamera(1);
	}
}
