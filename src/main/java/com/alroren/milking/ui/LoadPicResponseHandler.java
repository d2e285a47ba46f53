/*
 * Stores the "url" field from the data of a response that ResponseChecker accepts under the shared
 * preference "loadPicUri". A response with no data changes nothing.
 */
package com.alroren.milking.ui;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.utils.SharedPrefs;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class LoadPicResponseHandler extends AsyncHttpResponseHandler{

	final LoadingActivity activity;
	
	LoadPicResponseHandler(LoadingActivity activity){
		this.activity = activity;
	}
	
	/**
	 * A failed request leaves any URI stored earlier in place.
	 */
	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

	}

	@Override
	public void onSuccess(int status, Header[] headers, byte[] response) {
		Log.d(activity.TAG, "getCode : " + new String(response));
		HttpResult completeResult = JSON.parseObject(new String(response),
				HttpResult.class);
		if (ResponseChecker.parse(activity, completeResult)) {
			if (completeResult.data != null) {
				// Any exception from reading url or writing the preference is printed and
				// swallowed, so the callback ends without storing anything.
				try {
					SharedPrefs.putString("loadPicUri", completeResult.data.getString("url").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	
	}

}
