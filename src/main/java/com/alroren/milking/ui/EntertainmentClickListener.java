/*
 * Logs an analytics event, then opens YuleActivity from DataActivity, unless the first baby's
 * birthday is still in the future.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/*
 *  外部使用类，Data Activity
 */
class EntertainmentClickListener implements View.OnClickListener {
	final DataActivity owner;

	EntertainmentClickListener(DataActivity dataActivity) {
		this.owner = dataActivity;
	}

	@Override
	public void onClick(View v) {
		// Analytics errors are caught and printed, so navigation still goes ahead after them.
		try {
			MobclickAgent.onEvent(owner, "data_entertainment");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only babyList index 0 is checked. A birthday later than the current time shows a
		// not-yet-born toast instead of opening the screen.
		if (MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday
				.after(new Date())) {
			Toast.makeText(owner, "宝宝未出生", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(owner, YuleActivity.class);
			owner.startActivity(intent);
		}
	}
}
