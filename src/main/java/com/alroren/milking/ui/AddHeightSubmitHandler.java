/*
 * Handles the reply to the second request type from AddHeightActivity and matches
 * AddHeightRecordHandler except for the event it posts. A failure shows a network-error toast, and
 * onFinish dismisses the loading state after success or failure. An HttpResult accepted by
 * ResponseChecker.parse posts GrowEvent(0) and finishes the activity.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class AddHeightSubmitHandler extends AsyncHttpResponseHandler {
	final AddHeightActivity activity;

	AddHeightSubmitHandler(AddHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish() {
		activity.dismissLoading(0);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(activity.TAG, "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		// A rejected result posts nothing and keeps the activity open.
		if (ResponseChecker.parse(activity, result)) {
			EventBus.getDefault().post(new GrowEvent(0));
			activity.finish();
		}
	}
}
