/*
 * Handles a QRCodeScanActivity server reply as SaveRatioResponseHandler does, but with no ratio to
 * attach. An accepted reply publishes the activity's current milkInfo application-wide, starts the
 * device write service and closes the screen. A failed request shows a "scan failed" toast and
 * sends 226 to captureHandler.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class ScanFailureResponseHandler extends AsyncHttpResponseHandler {
    
    final QRCodeScanActivity activity;
    
    ScanFailureResponseHandler(QRCodeScanActivity activity) {
        this.activity = activity;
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
        // If ResponseChecker rejects the result, nothing more happens and the scan screen stays
        // open.
        if (ResponseChecker.parse(activity,result)){
            MilkingApplication.getInstance().setMilkinfo(activity.milkInfo);
            activity.startWriteDataService();
            activity.finish();
        }
    }
}
