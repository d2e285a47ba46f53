/*
 * Fetches milk info for the home page and stores it on the MilkingApplication singleton through
 * setMilkinfo. A failed request only shows a toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Milkinfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class MilkInfoResponseHandler extends AsyncHttpResponseHandler {
		
		final HomePage page;
		
		MilkInfoResponseHandler(HomePage page){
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
			// Besides passing ResponseChecker.parse, the reply must carry a non-null data object,
			// because data.toJSONString below would otherwise throw NullPointerException. A reply
			// without data leaves the stored info as it was.
			if (ResponseChecker.parse(page, result) && result.data != null) {
				Milkinfo info = JSON.parseObject(result.data.toJSONString(), Milkinfo.class);
				MilkingApplication.getInstance().setMilkinfo(info);
			}
		}
	}
