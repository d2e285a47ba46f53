/*
 * Handles the server reply to a temperature record request for AddTemperatureRecordActivity and
 * posts a completion event that carries no date. On success the raw body is logged, parsed into an
 * HttpResult and checked, and only a passing check posts AddRecordFinishEvent(true) and closes the
 * activity.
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

class AddTemperatureNoDateResponseHandler extends AsyncHttpResponseHandler {
    final AddTemperatureRecordActivity activity;

    AddTemperatureNoDateResponseHandler(AddTemperatureRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
        HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
        // When ResponseChecker.parse returns false, nothing is posted and the activity stays open.
        if (ResponseChecker.parse(this.activity, httpResult)) {
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            this.activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The toast is built from the application context rather than from the activity.
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
}
