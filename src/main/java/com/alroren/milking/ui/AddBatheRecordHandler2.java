/*
 * Handles the server reply to saving a bathe record. A success that ResponseChecker accepts posts
 * an AddRecordFinishEvent carrying the time shown in the activity, then closes the activity. A
 * transport failure only shows a network-error toast. Either way the loading indicator is
 * dismissed when the request ends.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.utils.DateTimeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class AddBatheRecordHandler2 extends AsyncHttpResponseHandler {
    /**
     * The activity that sent the request; its TAG, time text and loading dialog are used here.
     */
    final AddBatheRecordActivity activity;

    AddBatheRecordHandler2(AddBatheRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(activity.TAG, "getCode : " + new String(responseBody));
        // The body is decoded with the platform default charset before fastjson maps it to
        // HttpResult.
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // When ResponseChecker.parse returns false, no event is posted and the activity stays
        // open.
        if (ResponseChecker.parse(activity, result)) {
            AddRecordFinishEvent event = new AddRecordFinishEvent(true);
            // The field text is parsed with the yyyy-MM-dd HH:mm pattern, so it must be written in
            // that form.
            event.setDate(DateTimeUtils.getDatefromString(activity.txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
            EventBus.getDefault().post(event);
            activity.finish();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFinish() {
        // onFinish runs after onSuccess or onFailure, so the loading view is dismissed on both
        // paths.
        activity.dismissLoading(0);
    }
}
