/*
 * Handles the server reply to the record-adding request sent from AddBottleRecordActivity. When
 * ResponseChecker accepts the reply, it reads back the time shown on the screen and posts it as an
 * AddRecordFinishEvent through EventBus, then closes the activity. Error statuses and transport
 * failures reach onFailure, which only shows a toast.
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

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class AddRecordHandler extends AsyncHttpResponseHandler {

    final AddBottleRecordActivity activity;

    AddRecordHandler(AddBottleRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * The library calls onFinish after onSuccess or onFailure, so the loading indicator is
     * dismissed on both paths.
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
            AddRecordFinishEvent event = new AddRecordFinishEvent(true);
            // The date comes from the displayed txt_time text, not from the reply, and is parsed
            // with pattern yyyy-MM-dd HH:mm. That text must keep the four-digit-year,
            // two-digit-field shape.
            event.setDate(DateTimeUtils.getDatefromString(activity.txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
            EventBus.getDefault().post(event);
            activity.finish();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
}
