/*
 * Handles the reply to the weekly health request sent by HealthWeekFragment.loadHealthData and
 * fills that fragment's four charts and totals. A checked reply is parsed into JiankangData, whose
 * sleep, medicine, diaper and fever lists each drive one chart through buildChartData and
 * styleChart, plus one summed total. A list that is null or empty leaves its chart and total as
 * loadHealthData reset them.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.data.LineData;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.JiankangData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class HealthDataResponseHandler2 extends AsyncHttpResponseHandler {
    final HealthWeekFragment fragment;
    
    HealthDataResponseHandler2(HealthWeekFragment value) {
        super();
        fragment = value;
    }
    
    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        // Only a toast, using the application context, so the charts stay cleared and the totals
        // stay at zero.
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        Log.d(fragment.className, "getCode : " + new String(body));
        HttpResult result = JSON.parseObject(new String(body), HttpResult.class);
        // ResponseChecker.parse decides whether the reply counts as a success; when it returns
        // false nothing is drawn.
        if (ResponseChecker.parse(fragment.getActivity(), result)) {
            JiankangData data = JSON.parseObject(result.data.toJSONString(), JiankangData.class);
            // sleep
            if (data.sleepList != null && data.sleepList.size() > 0) {
                LineData chartData = fragment.buildChartData(data.sleepList);
                
                // Format 1 picks hour labels for the y axis; the other three lists pass 0 for
                // count labels.
                fragment.styleChart(fragment.sleepChart, chartData, 1);
                // The week's amounts are summed into an int: amounts 2, 3 and 4 give the text 9小时.
                int amount = 0;
                for (ChartData item : data.sleepList) {
                    amount += item.amount;
                }
                fragment.sleepAmountText.setText(String.valueOf(amount) + "小时");
            }
            // medicine
            if (data.medicineList != null && data.medicineList.size() > 0) {
                LineData chartData = fragment.buildChartData(data.medicineList);
                
                fragment.styleChart(fragment.medicineChart, chartData, 0);
                int amount = 0;
                for (ChartData item : data.medicineList) {
                    amount += item.amount;
                }
                fragment.medicineAmountText.setText(String.valueOf(amount) + "次");
            }
            // wc
            if (data.wcList != null && data.wcList.size() > 0) {
                LineData chartData = fragment.buildChartData(data.wcList);
                
                fragment.styleChart(fragment.diaperChart, chartData, 0);
                int amount = 0;
                for (ChartData item : data.wcList) {
                    amount += item.amount;
                }
                fragment.diaperAmountText.setText(String.valueOf(amount) + "次");
            }
            // fever
            if (data.feverList != null && data.feverList.size() > 0) {
                LineData chartData = fragment.buildChartData(data.feverList);
                
                fragment.styleChart(fragment.temperatureChart, chartData, 0);
                int amount = 0;
                for (ChartData item : data.feverList) {
                    amount += item.amount;
                }
                // The fever total is shown with the count unit 次, like medicine and diapers.
                fragment.temperatureAmountText.setText(String.valueOf(amount) + "次");
            }
        }
    }
}
