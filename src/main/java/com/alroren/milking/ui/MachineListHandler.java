/*
 * Handles the reply to the machine list request from the milking screen. On an accepted response,
 * the application's machine list is replaced by the userMachineList array from the data object,
 * parsed as Machine objects, and the activity updates its ad visibility. Network failures only
 * show a toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

class MachineListHandler extends AsyncHttpResponseHandler {

    final MilkingActivity activity;

    MachineListHandler(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {

        Log.d(activity.TAG, "getCode : " + new String(responseBody));

        HttpResult result = JSON.parseObject(new String(responseBody),
                HttpResult.class);
        // ResponseChecker.parse gates every step below; on false, the stored machine list is left
        // as it was.
        if (ResponseChecker.parse(activity, result)) {

            MilkingApplication.getInstance().machineList =
                    new ArrayList<>();
            MilkingApplication.getInstance().setMachineList(
                    JSON.parseArray(result.data.getJSONArray("userMachineList")
                            .toJSONString(), Machine.class));

            // Runs only after the new list is stored, so the ad visibility is computed from the
            // fresh machines.
            activity.updateAdVisibility();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody,
                          Throwable error) {

        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }

}
