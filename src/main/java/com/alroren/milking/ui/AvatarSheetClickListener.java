/*
 * Shows a camera-or-album action sheet for the settings screen. Each item listener is given this
 * object so it can reach the settings activity.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.view.ActionSheetDialog;

class AvatarSheetClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	AvatarSheetClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		// Back presses and outside touches are set not to dismiss the sheet.
		new ActionSheetDialog(settingActivity)
		.builder()
		.setTitle("选择")
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.addSheetItem("拍摄", ActionSheetDialog.SheetItemColor.Blue,
				new CameraSheetItemListener(this))
		.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
				new AlbumSheetItemListener(this)).show();
	}
}
