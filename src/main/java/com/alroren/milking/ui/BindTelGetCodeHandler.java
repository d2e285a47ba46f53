/*
 * HTTP response handler for the get-code request: it logs and parses the body as an HttpResult,
 * and resets the activity's codeTime to 0 on a network failure or when ResponseChecker rejects the
 * result.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class BindTelGetCodeHandler extends AsyncHttpResponseHandler {
    final BindTelActivity activity;

    BindTelGetCodeHandler(BindTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        activity.codeTime = 0;
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        // new String(byte[]) decodes the body with the platform default charset, for the log and
        // the JSON parse alike.
        Log.d(activity.TAG, "getCode : " + new String(arg2));
        HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
        if (!ResponseChecker.parse(activity, result)) {
            // A rejected result resets codeTime in the same way a failed request does.
            activity.codeTime = 0;
        }
    }
}
