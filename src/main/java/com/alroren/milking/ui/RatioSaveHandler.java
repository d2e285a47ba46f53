/*
 * Handles the server reply to saving a milk ratio. A network failure only shows a toast. When
 * ResponseChecker accepts the reply, the handler stores the ratio in the application's cached milk
 * info and starts WriteData2BLEDevService to write that info. It then calls loadCurrentRatio and
 * closes the screen.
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
import com.alroren.milking.service.WriteData2BLEDevService;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class RatioSaveHandler extends AsyncHttpResponseHandler{

    final RatioSetActivity activity;
    final MilkRatio ratio;

    RatioSaveHandler(RatioSetActivity activity, MilkRatio ratio) {
        this.activity = activity;
        this.ratio = ratio;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(activity.getApplicationContext(), "保存配比失败，请确定网络连通后重试。", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "getCode : " + new String(bytes));
        HttpResult hr = JSON.parseObject(new String(bytes), HttpResult.class);
        // A reply the checker rejects leaves the cached info unchanged and the screen open.
        if (ResponseChecker.parse(activity, hr)) {
            MilkingApplication.getInstance().milkinfo.userRatio = ratio;
            // Hands the same mutated milkinfo object back to setMilkinfo, so that setter runs with
            // the new userRatio already in place.
            MilkingApplication.getInstance().setMilkinfo(
                    MilkingApplication.getInstance().milkinfo);

            Intent intent = new Intent();
            // The writeDataType extra tells the service which kind of data to write; here it is
            // the milkINfo code.
            intent.putExtra("writeDataType",
                    WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
            intent.setClass(activity, WriteData2BLEDevService.class);
            activity.startService(intent);

            activity.loadCurrentRatio();

            activity.finish();
        }
    }
}
