/*
 * Handles the registration reply. On a reply that ResponseChecker accepts, it saves the returned
 * user id and token in SharedPrefs and opens Regist2Activity. A network failure only shows a
 * toast.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.utils.SharedPrefs;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class RegistResponseHandler extends AsyncHttpResponseHandler{

    final RegistActivity activity;

    RegistResponseHandler(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance()
                        .getApplicationContext(),
                "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "Regist : " + new String(bytes));
        HttpResult hr = JSON
                .parseObject(new String(bytes), HttpResult.class);
        // A rejected reply does nothing further in this handler.
        if (ResponseChecker.parse(activity, hr)) {

            String userId = hr.data.getString("id");
            String userToken = hr.data.getString("userToken");

            // If either value is missing or empty, the handler returns without storing anything or
            // navigating, so the user stays on this screen.
            if (TextUtils.isEmpty(userId)
                    || TextUtils.isEmpty(userToken)) {
                return;
            }

            // The preference keys "id" and "token" must match the keys used by whatever later
            // reads these values.
            SharedPrefs.putString("id", userId);
            SharedPrefs.putString("token", userToken);

            Intent intent = new Intent(activity, Regist2Activity.class);

            activity.startActivity(intent);
        }
    }
}
