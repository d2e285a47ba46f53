/*
 * Receives the one-day health response for HealthDayFragment, checks it, and fills the diaper,
 * sleep, medicine and temperature charts and their total labels. It relies on loadHealthData
 * having already cleared every chart and reset the labels to zero, because each category is drawn
 * only when its list is non-empty. A network failure only shows a toast and leaves the cleared
 * state in place.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.BabyData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.common.ResponseChecker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class HealthDataHandler extends AsyncHttpResponseHandler {
    final HealthDayFragment fragment;

    HealthDataHandler(HealthDayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(fragment.className, "getCode : " + new String(responseBody));
        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        if (ResponseChecker.parse(fragment.getActivity(), result)) {
            // result.data is serialised back to JSON and mapped to BabyData, which holds one list
            // per category.
            BabyData babyData = JSON.parseObject(result.data.toJSONString(), BabyData.class);
            // A missing or empty list is skipped, leaving that chart cleared and its zero text
            // unchanged.
            if (babyData.wcList != null && babyData.wcList.size() > 0) {
                fragment.styleChart(fragment.diaperChart, fragment.buildHourlyData(babyData.wcList));
                // The diaper, medicine and temperature totals are record counts; for example,
                // three records show 3次.
                fragment.diaperAmount.setText(String.valueOf(babyData.wcList.size()) + "次");
            }
            if (babyData.sleepList != null && babyData.sleepList.size() > 0) {
                fragment.styleChart(fragment.sleepChart, fragment.buildSleepChartData(babyData.sleepList));
                // Sleep is totalled in minutes from each record's timeAmount. For example, 95 + 40
                // = 135 gives 2小时15分钟 (135 / 60 = 2, 135 % 60 = 15).
                int sum = 0;
                for (SleepRecord record : babyData.sleepList) {
                    sum += record.timeAmount;
                }
                fragment.sleepAmount.setText(String.valueOf(sum / 60) + "小时" + String.valueOf(sum % 60) + "分钟");
            }
            if (babyData.medicineList != null && babyData.medicineList.size() > 0) {
                fragment.styleChart(fragment.medicineChart, fragment.buildHourlyData(babyData.medicineList));
                fragment.medicineAmount.setText(String.valueOf(babyData.medicineList.size()) + "次");
            }
            if (babyData.feverList != null && babyData.feverList.size() > 0) {
                fragment.styleChart(fragment.temperatureChart, fragment.buildHourlyData(babyData.feverList));
                fragment.temperatureAmount.setText(String.valueOf(babyData.feverList.size()) + "次");
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();

    }
}
