/*
 * Handles the reply to a bind-info request from the settings screen and chooses between the view
 * that shows the bound social account and the view that offers binding. On network failure it only
 * shows a short toast asking the user to check the network. On success it parses the body into an
 * HttpResult, lets ResponseChecker accept or reject it, and uses the bindinfoList array to decide
 * which layout is shown.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BindInfo;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import cz.msebera.android.httpclient.Header;

class BindInfoResponseHandler extends AsyncHttpResponseHandler {
	final SettingActivity settingActivity;
	
	BindInfoResponseHandler(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(settingActivity.TAG, "getCode : "+new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
		if (ResponseChecker.parse(settingActivity, result)) {
			// Only the first entry is used, so a list holding type 2 then type 1 shows the Weibo
			// icon.
			List<BindInfo> bindList = JSON.parseArray(result.data.getJSONArray("bindinfoList").toJSONString(), BindInfo.class);
			if (bindList.size() > 0) {
				settingActivity.bindSnsLayout.setVisibility(View.VISIBLE);
				settingActivity.snsLayout.setVisibility(View.GONE);
				// An unknown type still swaps the layouts but leaves the icon and label unchanged.
				switch (bindList.get(0).type) {
					//1.微信 2.微博 3.QQ
					case 1:
						settingActivity.snsBindImage.setImageResource(R.mipmap.btn_weixin);
						settingActivity.snsBindText.setText("微信");
						break;
					case 2:
						settingActivity.snsBindImage.setImageResource(R.mipmap.btn_weibo);
						settingActivity.snsBindText.setText("微博");
						break;
					case 3:
						settingActivity.snsBindImage.setImageResource(R.mipmap.btn_qq);
						settingActivity.snsBindText.setText("QQ");
						break;
					default:
						break;
				}
			} else {
				// On an empty list only snsLayout is made visible, and bindSnsLayout keeps
				// whatever visibility it had.
				settingActivity.snsLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
