/*
 * Click handler for customer service: it records an analytics event, then opens the online form
 * page inside WebActivity under its own title rather than in an outside app.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class CustomerServiceClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	CustomerServiceClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		// Analytics errors are printed and swallowed so the form still opens.
		try {
			MobclickAgent.onEvent(settingActivity, "setting_customer");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(settingActivity, WebActivity.class);
		intent.setData(Uri.parse("https://jinshuju.net/f/example"));
		intent.putExtra("title", "Milking售后咨询");
		settingActivity.startActivity(intent);
	}
}
