/*
 * Handles the HTTP reply to a walk record submitted from AddWalkRecordActivity. A failure shows a
 * fixed network-error toast, and onFinish hides the loading indicator whatever the outcome. A
 * success that ResponseChecker accepts posts an AddRecordFinishEvent carrying the walk's start
 * time, then closes the activity.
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

class AddWalkRecordResponseHandler extends AsyncHttpResponseHandler {
    final AddWalkRecordActivity activity;

    AddWalkRecordResponseHandler(AddWalkRecordActivity addwalkrecordactivity) {
        activity = addwalkrecordactivity;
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
        Log.d(activity.TAG, (new StringBuilder("getCode : ")).append(new String(responseBody)).toString());
        HttpResult httpresult = JSON.parseObject(new String(responseBody), HttpResult.class);
        if (ResponseChecker.parse(activity, httpresult)) {
            AddRecordFinishEvent addrecordfinishevent = new AddRecordFinishEvent(true);
            // Attaches the start value that WalkTimeConfirmListener stored on the activity, so the
            // event carries the walk's picked date and time.
            addrecordfinishevent.setDate(activity.start);
            EventBus.getDefault().post(addrecordfinishevent);
            // Finishing comes after posting, so the event is sent while the activity still exists.
            activity.finish();
        }
    }
}
