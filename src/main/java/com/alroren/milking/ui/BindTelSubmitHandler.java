/*
 * HTTP response handler for the phone-binding submit: a network failure only shows a toast, while
 * an accepted HttpResult stores the entered number on the logged-in user and closes the screen.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class BindTelSubmitHandler extends AsyncHttpResponseHandler {
    final BindTelActivity activity;

    BindTelSubmitHandler(BindTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(activity, activity.getResources().getString(R.string.reset_pwd_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        Log.d(activity.TAG, "BindTel : " + new String(arg2));
        HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            // The in-memory user is updated before finish so later screens see the new number; a
            // rejected result leaves the user unchanged and the screen open.
            MilkingApplication.getInstance().getLoginUser().telephone = activity.edt_account.getText().toString();
            activity.finish();
        }
    }
}
