/*
 * Handles the server reply to deleting a mom record. An accepted reply posts an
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

class MommyDeleteResponseHandler extends AsyncHttpResponseHandler {
    final AddMommyRecordActivity activity;

    MommyDeleteResponseHandler(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d("RecordListAdapter", "getCode : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        // There is no onFinish override here and the event has no date. A rejected reply therefore
        // leads to no further action in this class, and subscribers receive an undated event.
        if (ResponseChecker.parse(activity, result)) {
            AddRecordFinishEvent recordEvent = new AddRecordFinishEvent(true);
            EventBus.getDefault().post(recordEvent);
            activity.finish();
        }
    }
}
