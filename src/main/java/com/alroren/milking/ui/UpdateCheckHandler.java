/*
 * Handles the app update check reply for the login screen. An accepted response is stored in
 * activity.updateInfo and the installed version is compared with the server's, posting 101 to the
 * activity's handler when the server's is larger and 102 otherwise. A network failure shows a
 * toast and also posts 102.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.UpdateInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class UpdateCheckHandler extends AsyncHttpResponseHandler {

    final LoginActivity activity;

    UpdateCheckHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {

        // Runs after both success and failure, so the loading indicator is cleared in every case.
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {

        String obj = new String(responseBody);
        Log.d(activity.TAG, "getUpdateInfo, obj=" + obj);
        if (obj != null) {
            HttpResult result = JSON.parseObject(obj,
                    HttpResult.class);
            if (ResponseChecker.parse(activity, result)) {
                activity.updateInfo = JSON.parseObject(result.data.toJSONString(),
                        UpdateInfo.class);

                // Versions are compared by deleting the dots and parsing what remains as one
                // integer: "1.2.3" becomes 123 and "1.2.4" becomes 124, so 123 < 124 posts 101,
                // while equal values post 102. A version with a non-digit part makes parseInt
                // throw.
                if (Integer.parseInt(MilkingApplication.getInstance().curVersion.replace(".", "")) < Integer
                        .parseInt(activity.updateInfo.android_version.replace(".", ""))) {
                    activity.handler.sendEmptyMessage(101);
                } else {
                    activity.handler.sendEmptyMessage(102);
                }
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody,
                          Throwable error) {

        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
        activity.handler.sendEmptyMessage(102);
    }
}
