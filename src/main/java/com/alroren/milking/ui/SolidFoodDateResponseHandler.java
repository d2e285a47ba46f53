/*
 * Handles the reply to a solid-food record request from AddSolidFoodRecordActivity. An accepted
 * response posts AddRecordFinishEvent(true), dated from the time shown in txt_time, and closes the
 * screen. A network failure shows a toast, and onFinish, which the library runs after either
 * outcome, hides the loading indicator.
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

class SolidFoodDateResponseHandler extends AsyncHttpResponseHandler {
    final AddSolidFoodRecordActivity activity;

    SolidFoodDateResponseHandler(AddSolidFoodRecordActivity addSolidFoodRecordActivity) {
        activity = addSolidFoodRecordActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance()
                .getApplicationContext(), "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(activity.TAG, "getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // ResponseChecker.parse decides whether the save counts as done; when it returns false,
        // nothing is posted and the screen stays open.
        if (ResponseChecker.parse(activity, result)) {
            AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
            // The date is read back from the on-screen text rather than from the picker values, in
            // the yyyy-MM-dd HH:mm form that SolidFoodDateConfirmListener writes.
            addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(activity.txt_time
                    .getText().toString(), "yyyy-MM-dd HH:mm"));
            EventBus.getDefault().post(addRecordFinishEvent);
            activity.finish();
        }
    }
}
