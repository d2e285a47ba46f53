/*
 * Handles the response for saving an edited milking record. onFinish dismisses the loading view
 * after either success or failure, and failure only shows a network toast. On an accepted result
 * it posts an AddRecordFinishEvent carrying the record's time and closes the activity.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.utils.DateTimeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class UpdateMilkingRecordSaveHandler extends AsyncHttpResponseHandler {

	final UpdateMilkingRecordActivity activity;
	UpdateMilkingRecordSaveHandler(UpdateMilkingRecordActivity activity){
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
	public void onFinish() {
		activity.dismissLoading(0);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(activity.TAG, "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		if (ResponseChecker.parse(activity, result)) {
			AddRecordFinishEvent event = new AddRecordFinishEvent(true);	
			// Parses txt_time back to a Date with the pattern yyyy-MM-dd HH:mm, matching the date
			// and time the picker confirm listener wrote there joined by a space.
			event.setDate(DateTimeUtils.getDatefromString(activity.txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
			EventBus.getDefault().post(
					event);
			activity.finish();
		}
	}

}
