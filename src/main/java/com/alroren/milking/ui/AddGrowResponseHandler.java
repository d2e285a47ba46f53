/*
 * Handles the HTTP reply to a request started from AddWeightActivity. A failure shows a fixed
 * network-error toast. onFinish hides the loading indicator after either outcome. A success that
 * ResponseChecker accepts posts a GrowEvent and closes the activity.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class AddGrowResponseHandler extends AsyncHttpResponseHandler {
    final AddWeightActivity activity;

    AddGrowResponseHandler(AddWeightActivity addweightactivity) {
        activity = addweightactivity;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "\u7F51\u7EDC\u8BF7\u6C42\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // onFinish runs after onSuccess or onFailure, so the loading indicator is hidden in both
        // cases.
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        Log.d(activity.TAG, (new StringBuilder("getCode : ")).append(new String(responseBody)).toString());
        // The raw body is turned into text with the platform default charset and then mapped onto
        // HttpResult.
        HttpResult httpresult = JSON.parseObject(new String(responseBody), HttpResult.class);
        // A rejected result posts no event and leaves the activity open.
        if (ResponseChecker.parse(activity, httpresult)) {
            EventBus.getDefault().post(new GrowEvent(1));
            activity.finish();
        }
    }
}
