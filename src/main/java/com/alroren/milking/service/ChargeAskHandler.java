/*
 * Handles the server's reply to a charge request. It logs the raw body, parses it into an
 * HttpResult and hands that to ResponseChecker.parse with the application context.
 */
package com.alroren.milking.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class ChargeAskHandler extends AsyncHttpResponseHandler {

	final ChargetoDevService service;

	ChargeAskHandler(ChargetoDevService service) {
		this.service = service;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		Log.d(ChargetoDevService.TAG, "getCode : "+new String(response));
		// The response bytes are decoded with the platform default charset before the JSON is
		// parsed.
		HttpResult obj = JSON.parseObject(new String(response), HttpResult.class);
		boolean ok = ResponseChecker.parse(MilkingApplication.getInstance(), obj);
		if (!ok){
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

	}



}
