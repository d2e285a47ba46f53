/*
 * Second step of WeChat binding, which reads the reply to the user-info request. When openid is
 * present, it asks the settings activity to bind that account as type 1 with the device id. The
 * bind reply is handed to BindSnsResponseHandler.
 */
package com.alroren.milking.ui;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class WeixinUserInfoResponseHandler extends AsyncHttpResponseHandler {
	final WeixinTokenResponseHandler weixinTokenHandler;
	
	WeixinUserInfoResponseHandler(WeixinTokenResponseHandler weixinTokenHandler) {
		this.weixinTokenHandler = weixinTokenHandler;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(weixinTokenHandler.settingActivity.TAG, "weixin userinfo : "+new String(responseBody));
		JSONObject result = new JSONObject();
		result = JSON.parseObject(new String(responseBody));
		String openid = (String) result.get("openid");
		String nickName = (String) result.get("nickname");
		String headImgUrl = (String) result.get("headimgurl");
		
		// An empty openid ends the chain silently, with no toast.
		if (!TextUtils.isEmpty(openid)) {
			weixinTokenHandler.settingActivity.bindThirdLogin(
					openid,
					1,
					MilkingApplication.deviceId,
					new BindSnsResponseHandler(this));
		}
	}

}
