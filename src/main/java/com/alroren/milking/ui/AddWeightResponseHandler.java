/*
 * Handles the HTTP reply to a weight record saved from AddWeightActivity. A failure shows a fixed
 * network-error toast, and onFinish hides the loading indicator whatever the outcome. A success
 * that ResponseChecker accepts posts AddRecordFinishEvent(true) and closes the activity.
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

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class AddWeightResponseHandler extends AsyncHttpResponseHandler {
    final AddWeightActivity activity;

    AddWeightResponseHandler(AddWeightActivity addweightactivity) {
        activity = addweightactivity;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "\u7F51\u7EDC\u8BF7\u6C42\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        // The whole body is logged under the activity's tag before parsing, so the raw reply shows
        // in the log even if it does not map onto HttpResult.
        Log.d(activity.TAG, (new StringBuilder("getCode : ")).append(new String(responseBody)).toString());
        HttpResult httpresult = JSON.parseObject(new String(responseBody), HttpResult.class);
        // A rejected result posts nothing and keeps the activity open.
        if (ResponseChecker.parse(activity, httpresult)) {
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            activity.finish();
        }
    }
}
