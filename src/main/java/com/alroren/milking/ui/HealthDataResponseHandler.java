/*
 * Handles the reply to the fragment's monthly health request. On failure it shows a short toast
 * through the application context. On success it parses the body into an HttpResult and lets
 * ResponseChecker decide whether it is usable. It then rebinds the result's data as JiankangData,
 * and each of the four lists that is present and non-empty becomes a chart via createLineData and
 * styleChart. Its amounts are also summed into the matching total label.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.JiankangData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class HealthDataResponseHandler extends AsyncHttpResponseHandler {
    final HealthMonthFragment fragment;

    HealthDataResponseHandler(HealthMonthFragment healthmonthfragment) {
        fragment = healthmonthfragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "\u7F51\u7EDC\u8BF7\u6C42\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u60A8\u7684\u7F51\u7EDC...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(fragment.className, "getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // When the checker rejects the result nothing is drawn, so the charts stay cleared and the
        // totals keep the zero text that loadHealthData set before sending.
        if (ResponseChecker.parse(fragment.getActivity(), result)) {
            // The data is serialised back to JSON text and parsed again to bind it to JiankangData
            // fields.
            JiankangData jiankang = JSON.parseObject(result.data.toJSONString(), JiankangData.class);
            if (jiankang.sleepList != null && jiankang.sleepList.size() > 0) { //睡眠
                // Only the sleep chart passes 1, which selects the hours formatter for its axis;
                // the other three pass 0 for counts.
                fragment.styleChart(fragment.sleepChart, fragment.createLineData(jiankang.sleepList), 1);
                int amount = 0;
                // The total is the plain sum of every entry's amount; for example, amounts 2, 3
                // and 4 give "9" followed by the unit.
                for (ChartData data : jiankang.sleepList) {
                    amount += data.amount;
                }
                fragment.sleepAmount.setText("" + amount + "小时");
            }
            if (jiankang.medicineList != null && jiankang.medicineList.size() > 0) {  //服药
                fragment.styleChart(fragment.medicineChart, fragment.createLineData(jiankang.medicineList), 0);
                int amount = 0;
                for (ChartData data : jiankang.medicineList) {
                    amount += data.amount;
                }
                fragment.medicineAmount.setText("" + amount + "次");
            }
            if (jiankang.wcList != null && jiankang.wcList.size() > 0) {  // 尿布
                fragment.styleChart(fragment.diaperChart, fragment.createLineData(jiankang.wcList), 0);
                int amount = 0;
                for (ChartData data : jiankang.wcList) {
                    amount += data.amount;
                }
                fragment.diaperAmount.setText("" + amount + "次");
            }
            if (jiankang.feverList != null && jiankang.feverList.size() > 0) {  //发烧
                fragment.styleChart(fragment.temperatureChart, fragment.createLineData(jiankang.feverList), 0);
                int amount = 0;
                for (ChartData data : jiankang.feverList) {
                    amount += data.amount;
                }
                fragment.temperatureAmount.setText("" + amount + "次");
            }
        }
    }

}
