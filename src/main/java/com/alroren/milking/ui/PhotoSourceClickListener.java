/*
 * Builds the same camera-or-album action sheet as the avatar listener. The difference is that its
 * item listeners pass 1 instead of 0 to startCamera and pickImage.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.view.ActionSheetDialog;

class PhotoSourceClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	PhotoSourceClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		// Back presses and outside touches are set not to dismiss this sheet.
		new ActionSheetDialog(settingActivity)
		.builder()
		.setTitle("选择")
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Blue,
				new PhotoSourceCameraListener(this))
		.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
				new PhotoSourceAlbumListener(this)).show();
	}
}
