/*
 * Records an analytics event, then uses the settings activity's alert dialog to ask whether to
 * call customer service. The cancel and dial buttons are wired to two listeners, and both close
 * mDialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class HotlineClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	HotlineClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			MobclickAgent.onEvent(settingActivity, "setting_400");
		} catch (Exception e) {
			e.printStackTrace();
		}
		settingActivity.showAlertDailog("是否要拨打客服电话4000-0000-00？",
			"取消", "拨打",
			new HotlineDialogCancelListener(this),
			new HotlineConfirmClickListener(this));
	}
}
