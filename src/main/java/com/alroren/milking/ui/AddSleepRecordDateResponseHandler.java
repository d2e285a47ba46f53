/*
 * Handles the server reply to a sleep-record save request from AddSleepRecordActivity. When the
 * reply is accepted, it posts an AddRecordFinishEvent carrying the activity's startDate and closes
 * the screen. A network failure shows a toast, and onFinish hides the loading indicator in either
 * case.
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

class AddSleepRecordDateResponseHandler extends AsyncHttpResponseHandler {
    final AddSleepRecordActivity activity;

    AddSleepRecordDateResponseHandler(AddSleepRecordActivity addSleepRecordActivity) {
        activity = addSleepRecordActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance()
                .getApplicationContext(), "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // The library calls onFinish after onSuccess or onFailure, so the loading indicator is
        // dismissed whichever way the request ends.
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(activity.TAG, "getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
            // The event carries the activity's startDate, so subscribers receive that date along
            // with the true flag.
            addRecordFinishEvent.setDate(activity.startDate);
            EventBus.getDefault().post(addRecordFinishEvent);
            // The screen is finished only inside the check, so it stays open when
            // ResponseChecker.parse does not accept the result.
            activity.finish();
        }
    }
}
