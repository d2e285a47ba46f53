/*
 * Handles the server reply to a baby photo update from the settings screen, and on failure only
 * shows a toast. On success, once ResponseChecker accepts the result, it writes the returned
 * babyimage into the logged-in user's first baby and stores the user again. It then reloads the
 * photo into both the settings and menu image views and drops the cropped bitmap.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

class UpdateBabyImageResponseHandler extends AsyncHttpResponseHandler {
	final SettingActivity settingActivity;
	
	UpdateBabyImageResponseHandler(SettingActivity settingActivity) {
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
			// The new BabyInfo is replaced at once, so the edited entry is the existing first baby
			// and babyList must not be empty.
			BabyInfo babyInfo = new BabyInfo();
			babyInfo = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
			babyInfo.babyimage = result.data.getString("babyimage");
			// Clearing and re-adding leaves babyList holding only that first baby, and any others
			// are dropped.
			MilkingApplication.getInstance().getLoginUser().babyList.clear();
			MilkingApplication.getInstance().getLoginUser().babyList.add(babyInfo);
			MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());
			// The settings view uses the rounded options and the menu view the plain ones.
			ImageLoader.getInstance().displayImage(MilkingApplication.getInstance().getLoginUser().babyList.get(0).babyimage, settingActivity.babyImage, settingActivity.radiusImageOptions);
			ImageLoader.getInstance().displayImage(MilkingApplication.getInstance().getLoginUser().babyList.get(0).babyimage, settingActivity.img_baby_menu, settingActivity.options);
			settingActivity.croppedBitmap = null;
		}
	}

}
