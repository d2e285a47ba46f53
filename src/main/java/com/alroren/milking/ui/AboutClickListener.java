/*
 * Click handler for the settings screen's about entry: it records an analytics event, then opens
 * the about-us web page inside WebActivity with an "About us" title.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class AboutClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;

	AboutClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		// Analytics errors are printed and swallowed so the page still opens.
		try {
			MobclickAgent.onEvent(settingActivity, "setting_about");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse("http://www.vendor.example/mweb/help/aboutus.html ");
		Intent intent = new Intent(settingActivity, WebActivity.class);
		intent.setData(uri);
		intent.putExtra("title", "关于我们");
		settingActivity.startActivity(intent);
	}
}
