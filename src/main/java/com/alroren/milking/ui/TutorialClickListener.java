/*
 * Records an analytics event, then opens the how-to page with an ACTION_VIEW intent. The page
 * opens in whatever app handles the link, not in WebActivity like the about and service pages.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class TutorialClickListener implements View.OnClickListener {
	final SettingActivity settingActivity;
	
	TutorialClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onClick(View v) {
		// Analytics errors are printed and swallowed so the page still opens.
		try {
			MobclickAgent.onEvent(settingActivity, "setting_tutorial");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse("http://www.vendor.example/mweb/help/milking_howto.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);	
		settingActivity.startActivity(intent);
	}
}
