/*
 * Handles the HTTP reply to a request tied to AddWalkRecordActivity. A failure shows a fixed
 * network-error toast. A success that ResponseChecker accepts posts AddRecordFinishEvent(true) and
 * closes the activity.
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

class AddWalkRecordHandler extends AsyncHttpResponseHandler {
    final AddWalkRecordActivity activity;

    AddWalkRecordHandler(AddWalkRecordActivity addwalkrecordactivity) {
        activity = addwalkrecordactivity;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "\u7F51\u7EDC\u8BF7\u6C42\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        // The log tag here is a fixed string rather than the activity's tag, and the whole body is
        // logged at debug level.
        Log.d("RecordListAdapter", (new StringBuilder("getCode : ")).append(new String(responseBody)).toString());
        HttpResult httpresult = JSON.parseObject(new String(responseBody), HttpResult.class);
        if (ResponseChecker.parse(activity, httpresult)) {
            // No date is set on this event before it is posted, unlike the one built in
            // AddWalkRecordResponseHandler.
            EventBus.getDefault().post(new AddRecordFinishEvent(true));
            // This line is reached only when the checker accepts the result; otherwise the
            // activity stays open.
            activity.finish();
        }
    }
}
