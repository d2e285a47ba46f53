/*
 * Handles the reply to a password-reset code request. On a network failure, or a reply that
 * ResponseChecker rejects, it zeroes the shared codeTime so the countdown stops early.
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

class ResetPwdGetCodeHandler extends AsyncHttpResponseHandler {

    final ResetPwdActivity activity;

    ResetPwdGetCodeHandler(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // With codeTime at 0, the next ResetPwdCountdownHandler tick makes it -1, which cancels
        // the timer and restores the retry label.
        activity.codeTime = 0;
        Toast.makeText(
                MilkingApplication.getInstance().getApplicationContext(),
                "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "getCode : " + new String(bytes));
        HttpResult hr = JSON.parseObject(new String(bytes), HttpResult.class);
        // An accepted reply leaves codeTime unchanged, so the countdown runs its full length.
        if (!ResponseChecker.parse(activity, hr)) {
            activity.codeTime = 0;
        }
    }
}
