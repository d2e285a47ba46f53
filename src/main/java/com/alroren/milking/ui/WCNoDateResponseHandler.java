/*
 * Handles the WC server reply on the path whose completion event carries no date. A body that
 * passes ResponseChecker.parse posts AddRecordFinishEvent(true) and finishes the activity, a
 * failing check does neither, and a transport failure only shows a toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class WCNoDateResponseHandler extends AsyncHttpResponseHandler {
    final AddWCRecordActivity activity;

    WCNoDateResponseHandler(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Logs under the fixed tag RecordListAdapter rather than under the activity's TAG.
        Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
        // The body is decoded with the platform default charset before fastjson parses it into
        // HttpResult.
        HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
        if (ResponseChecker.parse(this.activity, httpResult)) {
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            this.activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
}
