/*
 * Handles the server reply to a request to clear data. Only when ResponseChecker.parse accepts the
 * reply does it post an AddRecordFinishEvent and wipe the local milking data through DBManager. A
 * failed or rejected request therefore leaves local records in place. The loading indicator on
 * HomePage is closed in onFinish in every case.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class ClearDataResponseHandler extends AsyncHttpResponseHandler {
		
		final HomePage page;
		final DBManager manager;
		
		ClearDataResponseHandler(HomePage page, DBManager manager) {
			this.page = page;
			this.manager = manager;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
		}

		/**
		 * AsyncHttpResponseHandler calls onFinish after both onSuccess and onFailure, so the
		 * loading shown for this request is dismissed whatever the outcome.
		 */
		@Override
		public void onFinish() {
			page.dismissLoading(0);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.d(page.TAG, "getCode : " + new String(responseBody));
			HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
			if (ResponseChecker.parse(MilkingApplication.getInstance(), result)) {
				EventBus.getDefault().post(new AddRecordFinishEvent(true));
				manager.clearMilkingDataLocal();
			}
		}
	}
