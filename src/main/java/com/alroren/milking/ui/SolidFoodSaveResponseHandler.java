/*
 * Handles a solid-food save reply without a date: an accepted result posts
 * AddRecordFinishEvent(true) and closes AddSolidFoodRecordActivity, and a network failure shows a
 * toast. It has no onFinish override, so the loading indicator is not dismissed here.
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

class SolidFoodSaveResponseHandler extends AsyncHttpResponseHandler {
    final AddSolidFoodRecordActivity activity;

    SolidFoodSaveResponseHandler(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance()
                .getApplicationContext(), "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Logs the whole response body under a fixed tag before parsing it into HttpResult.
        Log.d("RecordListAdapter", "getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // The event is posted and the screen closed only when ResponseChecker.parse accepts the
        // result; otherwise the activity stays as it is.
        if (ResponseChecker.parse(activity, result)) {
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            activity.finish();
        }
    }
}
