/*
 * Handles the server reply after a bathe record is saved from AddBatheRecordActivity. A failed
 * request only shows a toast and leaves the screen open. A reply that ResponseChecker.parse
 * accepts posts an AddRecordFinishEvent on the default EventBus and then closes the activity.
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

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class AddBatheRecordResponseHandler extends AsyncHttpResponseHandler {
		
		final AddBatheRecordActivity activity;
		
		AddBatheRecordResponseHandler(AddBatheRecordActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// Uses the application context, so the toast does not depend on the activity's state;
			// the message tells the user the network request failed and to check the network.
			Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
			HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
			if (ResponseChecker.parse(activity, result)) {
				EventBus.getDefault().post(new AddRecordFinishEvent(true));
				activity.finish();
			}
		}
	}
