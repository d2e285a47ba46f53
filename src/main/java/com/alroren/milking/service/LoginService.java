/*
 * Builds the JSON bodies for account login and third-party login and posts them through HttpUtil.
 * All handling of the response is left to the handler that the caller passes in.
 */
package com.alroren.milking.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.net.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

public class LoginService {
	Context context;
	public LoginService(Context context){
		this.context=context;
	}
	public void login(final String account, final String password,final String deviceToken,
			AsyncHttpResponseHandler httpres) {

		// The body is sent as a UTF-8 JSON string, and HttpUtil logs only its length, not the
		// password.
		JSONObject params = new JSONObject();
		params.put("account", account);
		params.put("password", password);
		params.put("deviceToken", deviceToken);
		HttpUtil.post(context, "https://www.milkingapp.example/if/user/newLogin.htm?", new StringEntity(JSON.toJSONString(params), "utf-8"), httpres);
	}

	public void loginwithsns(final String openid,final int type,final String nickname,final String picurl,final String deviceToken,
							 AsyncHttpResponseHandler httpres){
		JSONObject params = new JSONObject();
		// Parameter names and JSON keys differ in case: nickname and picurl go out as nickName and
		// picUrl.
		params.put("openid", openid);
		params.put("type", type);
		params.put("nickName", nickname);
		params.put("picUrl", picurl);
		params.put("deviceToken", deviceToken);
		HttpUtil.post(context, "https://www.milkingapp.example/if/user/thirdLogin.htm?", new StringEntity(JSON.toJSONString(params), "utf-8"), httpres);

	}
}
