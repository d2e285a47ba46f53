/*
 * Last step of the WeChat binding chain, which handles the bind reply that follows the token and
 * user-info requests. When ResponseChecker accepts the result, it switches the settings screen to
 * show WeChat as the bound account. It reaches the settings activity through the user-info handler
 * and that handler's token handler, the two objects that created it.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class BindSnsResponseHandler extends AsyncHttpResponseHandler {
	final WeixinUserInfoResponseHandler weixinUserInfoHandler;
	
	BindSnsResponseHandler(WeixinUserInfoResponseHandler weixinUserInfoHandler) {
		this.weixinUserInfoHandler = weixinUserInfoHandler;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(weixinUserInfoHandler.weixinTokenHandler.settingActivity.TAG, "bindsns : "+new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
		if (ResponseChecker.parse(weixinUserInfoHandler.weixinTokenHandler.settingActivity, result)) {
			weixinUserInfoHandler.weixinTokenHandler.settingActivity.bindSnsLayout.setVisibility(View.VISIBLE);
			weixinUserInfoHandler.weixinTokenHandler.settingActivity.snsLayout.setVisibility(View.GONE);
			// The icon and label are fixed to WeChat because the bind request in this chain always
			// sends type 1.
			weixinUserInfoHandler.weixinTokenHandler.settingActivity.snsBindImage.setImageResource(R.mipmap.btn_weixin);
			weixinUserInfoHandler.weixinTokenHandler.settingActivity.snsBindText.setText("微信");
		}
	}

}
