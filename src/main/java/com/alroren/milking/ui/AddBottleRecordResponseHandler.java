/*
 * Handles the server reply after a bottle-feeding record is submitted from
 * AddBottleRecordActivity. A failed request shows a network-error toast. An accepted reply posts
 * an AddRecordFinishEvent stamped with the record's time and closes the screen. The loading
 * indicator is cleared either way.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class AddBottleRecordResponseHandler extends AsyncHttpResponseHandler {
    
    final AddBottleRecordActivity activity;
    /**
     * The record that was submitted; only its happenTime is read here, to date the finish event.
     */
    final FeedMilkRecord record;
    
    AddBottleRecordResponseHandler(AddBottleRecordActivity activity, FeedMilkRecord record) {
        this.activity = activity;
        this.record = record;
    }
    
    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onFinish(){
        // The async-http library calls onFinish after onSuccess or onFailure, so the loading
        // indicator is dismissed on both paths.
        activity.dismissLoading(0);
    }
    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        Log.d(activity.TAG, "getCode : " +new String(arg2));
        // The body is decoded with the platform default charset, then Fastjson maps the text to
        // HttpResult.
        HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
        if (ResponseChecker.parse(activity,result)) {
            AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
            addRecordFinishEvent.setDate(record.happenTime);
            EventBus.getDefault().post(addRecordFinishEvent);
            // When ResponseChecker rejects the result, no event is posted and the activity stays
            // open.
            activity.finish();
        }
    }
}
