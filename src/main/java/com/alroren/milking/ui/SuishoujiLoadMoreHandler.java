/*
 * Handles the response for loading the next page of Suishouji entries and appends them to the
 * activity's list. Both outcomes clear isLoading, so the scroll listener may start another load. A
 * network failure or a rejected result also decrements pageNo.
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

import java.util.List;

import cz.msebera.android.httpclient.Header;

class SuishoujiLoadMoreHandler extends AsyncHttpResponseHandler {

	final SuishoujiActivity activity;
	SuishoujiLoadMoreHandler(SuishoujiActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Steps the page counter back by one, e.g. 3 to 2, on a network failure just as on a
		// rejected result.
		activity.pageNo--;
		activity.isLoading = false;
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.isLoading = false;
		Log.d(activity.TAG, "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		if (!ResponseChecker.parse(activity, result)) {
			activity.pageNo--;
		} else {
			List<Suishouji> notesTemp = JSON.parseArray(
					result.data.getJSONArray("notesList").toJSONString(),
					Suishouji.class);
			// A null or empty page sets hasMore to false instead of touching the list or the
			// adapter.
			if (notesTemp != null && notesTemp.size() >= 1) {
				// Appends rather than replaces, so rows already shown are kept.
				activity.list_suishouji.addAll(notesTemp);
				activity.suishoujiAdapter.notifyDataSetChanged();
			} else {
				activity.hasMore = false;
			}
		}
		
	}

}
