/*
 * Handles the server reply to adding a sleep record. An accepted reply posts an
 * AddRecordFinishEvent and closes the activity, and a network failure shows a short toast.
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

class SleepAddRecordResponseHandler extends AsyncHttpResponseHandler {
    final AddSleepRecordActivity activity;

    SleepAddRecordResponseHandler(AddSleepRecordActivity addSleepRecordActivity) {
        this.activity = addSleepRecordActivity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "getCode : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            AddRecordFinishEvent recordEvent = new AddRecordFinishEvent(true);
            // The date is the activity's startDate Date, set by
            // SleepStartTimePickerConfirmListener, not a string parsed here. A rejected reply
            // leaves the activity open.
            recordEvent.setDate(activity.startDate);
            EventBus.getDefault().post(recordEvent);
            activity.finish();
        }
    }
}
