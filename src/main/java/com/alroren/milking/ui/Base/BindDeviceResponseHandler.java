/*
 * Handles the server's reply to a device-binding request made from a MilkingBaseActivity. A
 * network failure or a reply rejected by ResponseChecker drops the Bluetooth connection. An
 * accepted reply records the connected device as a new Machine in the application's list, posts
 * DevBindEvent and shows a success dialog whose button is handled by BindSuccessClickListener.
 * onFinish, which the async HTTP library calls after either outcome, dismisses the activity's
 * loading indicator.
 */
package com.alroren.milking.ui.Base;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.eventpojo.DevBindEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class BindDeviceResponseHandler
        extends AsyncHttpResponseHandler {
    /**
     * Gives the callbacks the activity's loading indicator, log tag and dialog methods;
     * BindSuccessClickListener reaches the activity again through this field.
     */
    final MilkingBaseActivity activity;

    BindDeviceResponseHandler(MilkingBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();

        MilkingApplication.getInstance().bleService.disconnect();
    }

    @Override
    public void onFinish() {
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(activity.TAG, "getCode : " + new String(responseBody));
        // The body is decoded with the platform default charset before JSON parsing, and
        // ResponseChecker then decides whether the reply counts as success.
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);

        boolean success = ResponseChecker.parse(activity, result);
        if (!success) {
            MilkingApplication.getInstance().bleService.disconnect();
            return;
        }
        // Serial and address are read from the Bluetooth service when the reply arrives, so they
        // describe whichever device that service holds at that moment.
        Machine machine = new Machine();
        machine.sn = MilkingApplication.getInstance().bleService.sn;
        machine.mac = MilkingApplication.getInstance().bleService.adress;
        machine.machineType = "01";
        MilkingApplication.getInstance().machineList.add(machine);
        MilkingApplication.getInstance().setMachineList(MilkingApplication.getInstance().machineList);
        EventBus.getDefault().post(new DevBindEvent());

        activity.showAlertDailog("绑定成功", "琐碎的配奶任务交给Milking来做，宝爸宝妈用更多的时间去陪宝宝！", "朕知道了", new BindSuccessClickListener(this));

    }
}
