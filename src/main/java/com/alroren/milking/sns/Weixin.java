/*
 * Handles login through the Weixin OAuth flow. loginWithWeixin first checks that the app is
 * installed, then sends an authorization request for the snsapi_userinfo scope. getAccess_token
 * exchanges the resulting code for a token. getUserinfo then needs the openid and access token
 * from that exchange. Both HTTP calls go through HttpUtil.get, and the raw responses are passed
 * unparsed to the caller's handler.
 */
package com.alroren.milking.sns;

import android.content.Context;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.net.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Weixin {

	private Context context;
	private IWXAPI weixinAPI;

	public Weixin(Context context) {
		this.context = context;
		weixinAPI = WXAPIFactory.createWXAPI(this.context, "YOUR_WEIXIN_APP_ID", true);
	}

	public void loginWithWeixin() {
		// Without the app installed, a toast is shown and no request is sent.
		if (!weixinAPI.isWXAppInstalled()) {
			Toast.makeText(context, MilkingApplication.getInstance().getResources().getString(R.string.weixin_error), Toast.LENGTH_LONG).show();
		} else {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			weixinAPI.sendReq(req);
		}
	}

	// 通过code换取accesstoken
	public void getAccess_token(String code, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("appid", "YOUR_WEIXIN_APP_ID");
		params.put("secret", "YOUR_WEIXIN_APP_SECRET");
		params.put("code", code);
		params.put("grant_type", "authorization_code");
		// The code is single-use, so each login attempt needs a fresh code from loginWithWeixin.
		HttpUtil.get("https://api.weixin.qq.com/sns/oauth2/access_token?", params, asyncHttpResponseHandler);
	}

	public void getUserinfo(String openid, String access_token, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("access_token", access_token);
		HttpUtil.get("https://api.weixin.qq.com/sns/userinfo?", params, asyncHttpResponseHandler);
	}

}
