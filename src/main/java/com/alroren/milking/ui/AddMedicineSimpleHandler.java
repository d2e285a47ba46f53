/*
 * Handles a server reply for AddMedicineRecordActivity with no onFinish step and no date on its
 * event. A failure shows a network-error toast. A success logs the body under the fixed tag
 * "RecordListAdapter" and parses it as HttpResult. Only if ResponseChecker.parse accepts it does
 * the handler post AddRecordFinishEvent(true) and finish the activity.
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

class AddMedicineSimpleHandler extends AsyncHttpResponseHandler {
	final AddMedicineRecordActivity activity;

	AddMedicineSimpleHandler(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		// A rejected result posts nothing and keeps the activity open.
		if (ResponseChecker.parse(activity, result)) {
			EventBus.getDefault().post(new AddRecordFinishEvent(true));
			activity.finish();
		}
	}

}
