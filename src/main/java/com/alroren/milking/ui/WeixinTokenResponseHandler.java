/*
 * First step of WeChat binding from settings, which reads access_token and openid from the token
 * reply. When a token is present, it requests the WeChat user info through the Weixin helper. The
 * WeixinUserInfoResponseHandler passed along keeps this object as its link back to the settings
 * activity.
 */
package com.alroren.milking.ui;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.sns.Weixin;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class WeixinTokenResponseHandler extends AsyncHttpResponseHandler {
	final SettingActivity settingActivity;
	final Weixin weixin;
	
	WeixinTokenResponseHandler(SettingActivity settingActivity, Weixin weixin) {
		this.settingActivity = settingActivity;
		this.weixin = weixin;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// the response carries the access token, so its body is not logged
		Log.d(settingActivity.TAG, "weixin access_token response received");
		// The empty object is replaced at once by the parse result.
		JSONObject result = new JSONObject();
		result = JSON.parseObject(new String(responseBody));
		String access_token = (String)result.get("access_token");
		String openid = (String)result.get("openid");
		// Without a token no further request is made and no message is shown, so the chain just
		// stops.
		if (!TextUtils.isEmpty(access_token)) {
			weixin.getUserinfo(openid, access_token, new WeixinUserInfoResponseHandler(this));
		}
	}
}
