/*
 * Receives baby data for the home page and redraws its timeline. The raw body is logged and parsed
 * into an HttpResult. Only if ResponseChecker.parse accepts it is the data object turned into
 * BabyData, whose collected records are passed to showTimeline. A failed request only shows a
 * toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyData;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class BabyDataResponseHandler extends AsyncHttpResponseHandler {
		
		final HomePage page;
		
		BabyDataResponseHandler(HomePage page) {
			this.page = page;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.d(page.TAG, "getCode : " + new String(responseBody));
			HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
			if (ResponseChecker.parse(page, result)) {
				BabyData babyData = JSON.parseObject(result.data.toJSONString(), BabyData.class);
				// Runs before collectRecords because Java finishes this statement first, so
				// page.recordList is empty when the new records are collected and shown.
				page.recordList.clear();
				page.showTimeline(page.collectRecords(babyData));
			}
		}
	}
