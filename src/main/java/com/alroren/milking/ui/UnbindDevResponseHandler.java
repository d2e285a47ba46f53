/*
 * Handles the server reply to unbinding a device from BindDevListActivity. A failed request shows
 * a fixed network-error toast. A reply that ResponseChecker accepts removes the Machine from the
 * list adapter and from the application's machine list, then hands that list back to
 * setMachineList.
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

import cz.msebera.android.httpclient.Header;

class UnbindDevResponseHandler extends AsyncHttpResponseHandler {
    final BindDevListActivity activity;
    final Machine machine;

    UnbindDevResponseHandler(BindDevListActivity binddevlistactivity, Machine item) {
        activity = binddevlistactivity;
        machine = item;
    }

    @Override
    public void onFailure(int statusCode, Header headers[], byte responseBody[], Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "\u7F51\u7EDC\u8BF7\u6C42\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header headers[], byte responseBody[]) {
        Log.d(activity.TAG, (new StringBuilder("getCode : ")).append(new String(responseBody)).toString());
        HttpResult httpresult = JSON.parseObject(new String(responseBody), HttpResult.class);
        if (ResponseChecker.parse(activity, httpresult)) {
            // Removal happens only after the checker accepts the reply, so a failed or rejected
            // unbind leaves the device listed.
            activity.devAdapter.remove(machine);
            MilkingApplication.getInstance().machineList.remove(machine);
            // The list passed back is the same one just changed in place, so setMachineList
            // receives it with the device already removed.
            MilkingApplication.getInstance().setMachineList(MilkingApplication.getInstance().machineList);
        }
    }
}
