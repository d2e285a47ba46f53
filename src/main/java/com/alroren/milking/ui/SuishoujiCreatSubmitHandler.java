/*
 * Receives the HTTP response for submitting a new Suishouji entry. Failure dismisses the loading
 * view and shows a network-error toast. Success dismisses it, checks the parsed HttpResult through
 * ResponseChecker and, if it is accepted, posts CreatSuishoujiEvent and closes the activity.
 * onFinish then removes the temporary upload file at AppConfig.tempPath.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.AppConfig;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.CreatSuishoujiEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class SuishoujiCreatSubmitHandler extends AsyncHttpResponseHandler {

	final SuishoujiCreatActivity activity;
	SuishoujiCreatSubmitHandler(SuishoujiCreatActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		activity.dismissLoading(1);
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onFinish() {
		// Remove the temporary upload file in the background
		final File file = new File(AppConfig.tempPath);
		// onFinish follows both outcomes, so the file is removed either way, on a thread of its own.
		new Thread(new DeleteFileTask(this, file)).start();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		activity.dismissLoading(0);
		// The body is decoded twice with the platform default charset, once for the log and once
		// for fastjson.
		Log.d(activity.TAG, "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		// When ResponseChecker rejects the result, the activity stays open and no event is posted.
		if (ResponseChecker.parse(activity, result)) {
			EventBus.getDefault().post(new CreatSuishoujiEvent());
			activity.finish();
		}
	}

}
