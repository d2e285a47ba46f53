/*
 * Handles the reply to a second request type from AddHeadActivity, differing from
 * AddHeadRecordHandler only in the event it posts. A failure shows a network-error toast, and
 * onFinish dismisses the loading state after either outcome. An HttpResult accepted by
 * ResponseChecker.parse posts GrowEvent(2) and then finishes the activity.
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

class AddHeadSubmitHandler extends AsyncHttpResponseHandler {
	final AddHeadActivity activity;

	AddHeadSubmitHandler(AddHeadActivity activity) {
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
		if (ResponseChecker.parse(activity, result)) {
			// AddHeightSubmitHandler posts GrowEvent(0); the argument is the only difference
			// between the two events.
			EventBus.getDefault().post(new GrowEvent(2));
			activity.finish();
		}
	}
}
