/*
 * Handles the server reply to an add-bottle-record request. A network failure shows a short toast.
 * A successful reply is decoded from bytes into a string, parsed as JSON into an HttpResult and
 * checked. If the reply is accepted, a finished event is posted on the event bus and the activity
 * closes.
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

class BottleResponseHandler extends AsyncHttpResponseHandler {
    final AddBottleRecordActivity activity;
    BottleResponseHandler(AddBottleRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d("RecordListAdapter", "getCode : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        // ResponseChecker.parse decides acceptance. When it returns false, nothing is posted and
        // the screen stays open.
        if (ResponseChecker.parse(activity, result)) {
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            activity.finish();
        }
    }
}
