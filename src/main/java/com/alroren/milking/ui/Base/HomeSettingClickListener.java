/*
 * Records a "setting" analytics event through MobclickAgent, then opens SettingActivity and
 * finishes the home activity.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ui.SettingActivity;
import com.umeng.analytics.MobclickAgent;

class HomeSettingClickListener implements View.OnClickListener {

	final HomeActivity activity;

	HomeSettingClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Analytics errors are caught and printed, so navigation still happens.
		try {
			MobclickAgent.onEvent(activity, "setting");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
