/*
 * Handles the server reply to a WC record submission and reports the record's time to subscribers.
 * The body string is logged, parsed into HttpResult and checked by ResponseChecker.parse. If the
 * check passes, AddRecordFinishEvent(true) gets the date parsed from txt_time and is posted before
 * the activity finishes. A transport failure shows a toast, and onFinish dismisses the loading
 * indicator after either outcome.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.utils.DateTimeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class WCResponseHandler extends AsyncHttpResponseHandler {
    final AddWCRecordActivity activity;

    WCResponseHandler(AddWCRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(this.activity.TAG, "getCode : " + new String(responseBody));
        HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
        // When the check fails, nothing is posted and the activity remains open.
        if (ResponseChecker.parse(this.activity, httpResult)) {
            AddRecordFinishEvent arfe = new AddRecordFinishEvent(true);
            arfe.setDate(DateTimeUtils.getDatefromString(this.activity.txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
            EventBus.getDefault().post(arfe);
            this.activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        this.activity.dismissLoading(0);
    }
}
