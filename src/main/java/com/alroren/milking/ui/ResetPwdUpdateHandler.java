/*
 * Handles the password-update reply with a localized toast: failure on network errors, success
 * when ResponseChecker accepts the reply. The screen closes only on success.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.R;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class ResetPwdUpdateHandler extends AsyncHttpResponseHandler{

    final ResetPwdActivity activity;

    ResetPwdUpdateHandler(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // The activity itself is the toast context, and the message text comes from its resources.
        Toast.makeText(
                activity,
                activity.getResources().getString(
                        R.string.reset_pwd_failed), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "UpdatePwd : " + new String(bytes));
        HttpResult hr = JSON.parseObject(new String(bytes), HttpResult.class);
        // A rejected reply shows no success toast and leaves the screen open for another attempt.
        if (ResponseChecker.parse(activity, hr)) {
            Toast.makeText(
                    activity,
                    activity.getResources()
                            .getString(R.string.reset_pwd_success),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
