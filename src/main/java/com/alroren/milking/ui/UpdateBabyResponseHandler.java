/*
 * Handles the reply to a baby profile update. On success it rebuilds the first baby's name,
 * birthday and sex from the settings screen's text views rather than from the reply. It then
 * stores the user and refreshes the baby UI.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.utils.DateTimeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class UpdateBabyResponseHandler extends AsyncHttpResponseHandler {
	final SettingActivity settingActivity;
	
	UpdateBabyResponseHandler(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(settingActivity.TAG, "UpdateBaby : "+new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
		if (ResponseChecker.parse(settingActivity, result)) {
			// The new object is discarded, and the existing first baby is edited, so babyList must
			// not be empty.
			BabyInfo babyInfo = new BabyInfo();
			babyInfo = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
			babyInfo.name = settingActivity.babyNameText.getText().toString();
			// The date and time texts are joined by a space, so for example a time of 08:30
			// follows the date, and both must fit the pattern.
			babyInfo.birthday = DateTimeUtils.getDatefromString(settingActivity.babyBirthdayText.getText().toString()+" "+settingActivity.babyTimeText.getText().toString(), "yyyy-MM-dd HH:mm");
			// Any text that does not equal the boy label becomes 0, and empty text does too.
			babyInfo.sex = "男宝宝".equals(settingActivity.babySexText.getText())?1:0;
			// Leaves babyList holding only this baby.
			MilkingApplication.getInstance().getLoginUser().babyList.clear();
			MilkingApplication.getInstance().getLoginUser().babyList.add(babyInfo);
			MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());
			settingActivity.updateBabyUI();
		}
	}

}
