/*
 * Handles the firmware update info reply for the settings screen. An accepted response is parsed
 * into OtaInfo and stored in the static OTAManager.otaInfo, and the settings screen shows its
 * update mark when needUp is set. Failures are ignored silently.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.OtaInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class OtaInfoHandler extends AsyncHttpResponseHandler {

    final MilkingSettingActivity activity;

    OtaInfoHandler(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {

        Log.d(activity.TAG, "getCode : " + new String(responseBody));

        HttpResult result = JSON.parseObject(new String(responseBody),
                HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {

            OTAManager.otaInfo = JSON.parseObject(result.data.toJSONString()
                    , OtaInfo.class);
            // The mark is only ever made visible here; when needUp is false or parsing gave null,
            // the mark keeps whatever visibility it already had.
            if (OTAManager.otaInfo != null && OTAManager.otaInfo.needUp) {
                activity.img_ota_mark.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody,
                          Throwable error) {
    }

}
