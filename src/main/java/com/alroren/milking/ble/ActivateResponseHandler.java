/*
 * Handles the server's reply to an activation request for DevListActivity. An accepted reply
 * supplies isForever and sign, which go in an Intent to WriteData2BLEDevService with the sysActive
 * write type. activity.progress is raised to 50 before the service starts and to 75 after, which
 * gives ProgressHandler a target. A reply that ResponseChecker rejects, or a network failure, ends
 * in activity.onActivateFailed.
 */
package com.alroren.milking.ble;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class ActivateResponseHandler extends AsyncHttpResponseHandler {

    final DevListActivity activity;

    ActivateResponseHandler(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(activity.TAG, "getCode : " + new String(responseBody));
        // The body is decoded with the platform default charset before fastjson maps it onto
        // HttpResult.
        HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);

        if (!ResponseChecker.parse(activity, httpResult)) {
            activity.onActivateFailed();
        } else {
            activity.progress = 50;

            // getInteger yields an Integer that is unboxed here, so a reply without isForever
            // throws.
            int isForever = httpResult.data.getInteger("isForever");
            String sign = httpResult.data.getString("sign");

            Intent dialog = new Intent();
            dialog.putExtra("isForever", isForever);
            dialog.putExtra("sign", sign);
            dialog.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.sysActive.code);
            dialog.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
            MilkingApplication.getInstance().startService(dialog);

            activity.progress = 75;
        }


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
        activity.onActivateFailed();
    }

    @Override
    public void onFinish() {
    }
}
