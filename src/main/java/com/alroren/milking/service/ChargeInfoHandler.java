/*
 * Handles the server's reply carrying charge information. When ResponseChecker accepts the result,
 * its data field is parsed into a ChargeToDev. The totals are stored on the Bluetooth service and
 * announced through EventBus. Only a non-empty rechargeId makes the owning ChargetoDevService
 * write the charge to the device.
 */
package com.alroren.milking.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.ChargeToDev;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.UpdateChargeInfoEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class ChargeInfoHandler extends AsyncHttpResponseHandler {

    final ChargetoDevService service;

    ChargeInfoHandler(ChargetoDevService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        Log.d(ChargetoDevService.TAG, "getCode : "+new String(response));
        HttpResult obj = JSON.parseObject(new String(response), HttpResult.class);
        boolean ok = ResponseChecker.parse(MilkingApplication.getInstance(), obj);
        if (ok) {
            // The untyped data node is serialized back to JSON text and then parsed again as the
            // typed ChargeToDev model.
            ChargeToDev chargedev = JSON.parseObject(obj.data.toJSONString(), ChargeToDev.class);
            // Guards against a null parse result, which would leave the stored totals unchanged.
            if (chargedev != null) {
                // Copies totalMl and endTime into bleService and posts UpdateChargeInfoEvent,
                // even when there is no recharge to write.
                MilkingApplication.getInstance().bleService.chargeTotalMl = chargedev.totalMl;
                MilkingApplication.getInstance().bleService.chargeDueTime = chargedev.endTime;
                EventBus.getDefault().post(new UpdateChargeInfoEvent());
                // TextUtils.isEmpty treats null and "" alike, so both skip the device write.
                if(!TextUtils.isEmpty(chargedev.rechargeId)) {
                    service.chargetoDev(chargedev);
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

    }


}
