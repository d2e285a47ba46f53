/*
 * Handles the response for submitting a milking record: failure shows a network toast, and an
 * accepted HttpResult posts AddRecordFinishEvent(true) and closes the activity. It overrides no
 * onFinish, so it dismisses no loading view, and its event carries no date.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class UpdateMilkingRecordSubmitHandler extends AsyncHttpResponseHandler {

	final UpdateMilkingRecordActivity activity;
	UpdateMilkingRecordSubmitHandler(UpdateMilkingRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance()
				.getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		// On a rejected result the activity stays open and nothing is posted.
		if (ResponseChecker.parse(activity, result)) {
			EventBus.getDefault().post(
					new AddRecordFinishEvent(true));
			activity.finish();
		}
	}

}
