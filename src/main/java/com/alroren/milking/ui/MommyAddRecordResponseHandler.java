/*
 * Handles the server reply to adding a mom record. An accepted reply posts an AddRecordFinishEvent
 * dated from txt_time and closes the activity, and a network failure shows a short toast. onFinish
 * hides the loading indicator.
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

class MommyAddRecordResponseHandler extends AsyncHttpResponseHandler{
    final AddMommyRecordActivity activity;

    MommyAddRecordResponseHandler(AddMommyRecordActivity addMommyRecordActivity) {
        this.activity = addMommyRecordActivity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // The application context is used, so the toast does not depend on the activity still
        // being shown.
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * The async HTTP library calls onFinish after both success and failure, so loading is hidden
     * on either path.
     */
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
            // txt_time is parsed with the pattern yyyy-MM-dd HH:mm, so the event carries the time
            // shown on screen.
            recordEvent.setDate(DateTimeUtils.getDatefromString(activity.txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
            EventBus.getDefault().post(recordEvent);
            activity.finish();
        } else {
            // A reply that ResponseChecker rejects leaves the activity open.
            activity.dismissLoading(0);
        }
    }
}
