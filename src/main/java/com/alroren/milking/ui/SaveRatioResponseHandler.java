/*
 * Handles the reply after QRCodeScanActivity saves a milk ratio. A failed request shows a "scan
 * failed" toast and sends 226 to captureHandler so scanning restarts. An accepted reply attaches
 * the ratio to milkInfo, publishes milkInfo application-wide and posts a QRCodeEvent. It then
 * starts the device write service, optionally opens RatioSetActivity, and closes the scan screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.model.eventpojo.QRCodeEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class SaveRatioResponseHandler extends AsyncHttpResponseHandler {
    
    final QRCodeScanActivity activity;
    final MilkRatio ratio;
    final boolean openRatioSet;
    
    SaveRatioResponseHandler(QRCodeScanActivity activity, MilkRatio ratio, boolean openRatioSet) {
        this.activity = activity;
        this.ratio = ratio;
        this.openRatioSet = openRatioSet;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(activity.getApplicationContext(), "扫描失败,请重新扫描！", Toast.LENGTH_SHORT).show();
        activity.captureHandler.sendEmptyMessage(226);
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        Log.d(activity.TAG, "getCode : " +new String(arg2));
        HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
        if (ResponseChecker.parse(activity,result)){
            // The ratio is set on milkInfo before setMilkinfo and before the event, so anything
            // that reads milkInfo afterwards sees the saved ratio.
            activity.milkInfo.userRatio = ratio;
            MilkingApplication.getInstance().setMilkinfo(activity.milkInfo);
            EventBus.getDefault().post(new QRCodeEvent());
            activity.startWriteDataService();
            // Starting RatioSetActivity before finish lets it open on top as the scan screen is
            // removed.
            if (openRatioSet) {
                Intent intent = new Intent(activity, RatioSetActivity.class);
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }
}
