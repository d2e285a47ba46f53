/*
 * Handles the reply to a sleep-record save request. A response accepted by ResponseChecker.parse
 * posts AddRecordFinishEvent(true) with no date and closes AddSleepRecordActivity, while a network
 * failure shows a toast. Unlike AddSleepRecordDateResponseHandler, it does not override onFinish,
 * so it does not dismiss the loading indicator.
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

class AddSleepRecordResponseHandler extends AsyncHttpResponseHandler {
    final AddSleepRecordActivity activity;

    AddSleepRecordResponseHandler(AddSleepRecordActivity addSleepRecordActivity) {
        activity = addSleepRecordActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance()
                .getApplicationContext(), "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Logs the raw body under a fixed tag instead of the activity's TAG.
        Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            // The screen is closed only after the event is posted, and only for an accepted
            // result.
            activity.finish();
        }
    }
}
