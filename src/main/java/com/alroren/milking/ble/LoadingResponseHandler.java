/*
 * Handles the reply to a request made while a loading view is shown on DevListActivity. A response
 * body is logged, parsed into HttpResult and checked with ResponseChecker.parse. A network failure
 * shows a toast and calls onActivateFailed.
 */
package com.alroren.milking.ble;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class LoadingResponseHandler extends AsyncHttpResponseHandler {

    final DevListActivity activity;

    LoadingResponseHandler(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(activity.TAG, "getCode : " + new String(responseBody));
        HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);

        if (!ResponseChecker.parse(activity, httpResult)) {
        }


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
        activity.onActivateFailed();
    }

    @Override
    public void onFinish() {
        // The library calls onFinish after onSuccess or onFailure, so the loading view is
        // dismissed on either path.
        activity.dismissLoading(0);
    }
}
