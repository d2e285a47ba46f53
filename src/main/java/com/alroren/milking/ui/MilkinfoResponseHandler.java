/*
 * Handles the server's lookup of a scanned milk powder for QRCodeScanActivity and stores the
 * parsed Milkinfo on the activity. When hasMilking is set, it computes the powder-to-water ratio
 * scanZoom from the user's own ratio, or from the product's ratio if the user has none. It then
 * either posts message 223 to the activity handler or clamps scanZoom and offers it in
 * showMilkDialog. When hasMilking is clear, it skips the range check and saves a ratio at once. A
 * failed request only shows a network-error toast.
 */
package com.alroren.milking.ui;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class MilkinfoResponseHandler extends AsyncHttpResponseHandler {
    
    final QRCodeScanActivity activity;
    
    MilkinfoResponseHandler(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        Log.d(activity.TAG, "getCode : " +new String(arg2));
        HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
        if (ResponseChecker.parse(activity,result)){
            // The data field is turned back into JSON text and mapped a second time, because
            // HttpResult holds it as a generic Fastjson JSON value.
            activity.milkInfo = JSON.parseObject(result.data.toJSONString(), Milkinfo.class);
            if (activity.milkInfo != null) {
                boolean ratioExceeded = false;
                if (activity.hasMilking) {
                    if (!Utils.ratioisEmpty(activity.milkInfo.userRatio)) {
                        //关联用户
                        int currentWater = activity.milkInfo.userRatio.ratioWater;
                        float currentMilk = activity.milkInfo.userRatio.ratioMilk;
                        // A float divided by an int gives a float ratio; for example, 9.0 g over
                        // 60 ml gives 0.15.
                        activity.scanZoom = (currentMilk / currentWater);

                        // A ratio strictly inside the bounds sets ratioExceeded. Above 0.175 it is
                        // clamped to 0.175, and below 0.11666 it is raised to 0.117; for example,
                        // 12 over 60 gives 0.2, which becomes 0.175.
                        if (activity.scanZoom < 0.175 && activity.scanZoom > 0.11666) {
                            ratioExceeded = true;
                        } else if (activity.scanZoom > 0.175) {
                            activity.scanZoom = (float) (0.175);
                        } else if (activity.scanZoom < 0.11666) {
                            activity.scanZoom = (float) (0.117);
                        }
                    } else {
                        // Without a user ratio, the product's own ratioMilk and ratioWater are
                        // used with the same bounds.
                        int currentWater = activity.milkInfo.ratioWater;
                        float currentMilk = activity.milkInfo.ratioMilk;
                        activity.scanZoom = (currentMilk / currentWater);

                        if (activity.scanZoom < 0.175 && activity.scanZoom > 0.11666) {
                            ratioExceeded = true;
                        } else if (activity.scanZoom > 0.175) {
                            activity.scanZoom = (float) (0.175);
                        } else if (activity.scanZoom < 0.11666) {
                            activity.scanZoom = (float) (0.117);
                        }
                    }

                    // When ratioExceeded is true, message 223 hands the saving decision to
                    // QRCodeScanHandler. Otherwise the clamped scanZoom is offered, multiplied by
                    // 100 for the dialog text.
                    if (ratioExceeded) {
                        Message message = activity.handler.obtainMessage();
                        message.what = 223;
                        activity.handler.sendMessage(message);
                    } else {
                        activity.showMilkDialog("本设备不支持该配奶浓度，您可以:\n    1.更换奶粉;\n    2.使用设备浓度" + activity.scanZoom * 100 + "g/100ml", activity.scanZoom);
                    }
                } else {
                    //奶粉check start
                    if (Utils.ratioisEmpty(activity.milkInfo.userRatio)) {
                        // With no stored user ratio, a new MilkRatio is saved holding only the
                        // first baby's id and the scanned barcode, with the second argument false.
                        MilkRatio userRatio = new MilkRatio();
                        userRatio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                        userRatio.barCode = activity.milkInfo.barCode;
                        activity.saveUserRatio(userRatio, false);
                    } else {
                        // An existing user ratio is saved through saveCurrentRatio instead.
                        activity.saveCurrentRatio();
                    }
                }
            }
        }
    }
}
