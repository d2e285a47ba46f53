/*
 * Handles the response for a full refresh of the Suishouji list: on an accepted result it replaces
 * the activity's list with the notesList array and invalidates the adapter. onFinish runs after
 * either outcome and ends the pull-to-refresh indicator.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Suishouji;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class SuishoujiQueryHandler extends AsyncHttpResponseHandler {

	final SuishoujiActivity activity;
	SuishoujiQueryHandler(SuishoujiActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();;		
	}
	
	@Override
	public void onFinish() {
		activity.mPtrFrame.refreshComplete();
		super.onFinish();
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(activity.TAG, "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		if (ResponseChecker.parse(activity, result)) {
			// Clearing first makes the refresh replace the old rows instead of appending to them.
			activity.list_suishouji.clear();
			activity.list_suishouji.addAll(JSON.parseArray(
					result.data.getJSONArray("notesList").toJSONString(),
					Suishouji.class));
			// notifyDataSetInvalidated, unlike the load-more handler's notifyDataSetChanged, tells
			// the list that its data is no longer valid.
			activity.suishoujiAdapter.notifyDataSetInvalidated();
		}
	}

}
