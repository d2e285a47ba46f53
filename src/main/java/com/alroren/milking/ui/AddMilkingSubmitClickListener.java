/*
 * Logs an analytics event. Only while the application's bleService reports connectStatus does it
 * save milkVolume under "milking_record" and call startMilking.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.utils.SharedPrefs;
import com.umeng.analytics.MobclickAgent;

class AddMilkingSubmitClickListener implements
		android.view.View.OnClickListener {
	final AddMilkingRecordActivity activity;

	AddMilkingSubmitClickListener(AddMilkingRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An analytics failure is printed and swallowed so the connection check still runs.
		try {
			MobclickAgent.onEvent(activity, "homepage_milking_submit");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When not connected, the click has no further effect here.
		if (MilkingApplication.getInstance().bleService.connectStatus) {
			SharedPrefs.putInt("milking_record", activity.milkVolume);
			activity.startMilking();
		}
	}
}
