/*
 * Handles the response to the week data request made by YuleWeekFragment.refreshData. A failed
 * request shows a short network-failure toast and nothing else. On success the body becomes an
 * HttpResult, is checked with ResponseChecker, and its data is read again as YuleData. The water
 * list then feeds the water chart and a count label, and the sport list feeds the sport chart and
 * an hours-and-minutes label.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.YuleData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Iterator;

import cz.msebera.android.httpclient.Header;

class WeekDataResponseHandler extends AsyncHttpResponseHandler {
    final YuleWeekFragment fragment;

    WeekDataResponseHandler(YuleWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String body = new String(responseBody);
        Log.d(this.fragment.className, "getCode : " + body);
        HttpResult result = JSON.parseObject(body, HttpResult.class);
        // A failed check leaves in place the cleared charts and zero labels that refreshData set.
        if (ResponseChecker.parse(this.fragment.getActivity(), result)) {
            YuleData data = JSON.parseObject(result.data.toJSONString(), YuleData.class);
            if ((data.waterList != null) && (data.waterList.size() > 0)) {
                // Chart type 0 makes styleChart label the Y axis with counts; type 1 below selects
                // minutes.
                this.fragment.styleChart(this.fragment.waterChart, this.fragment.buildLineData(data.waterList), 0);
                int count = 0;
                Iterator waterIterator = data.waterList.iterator();
                while (waterIterator.hasNext()) {
                    ChartData chartData = (ChartData) waterIterator.next();
                    // Each addition is cast to int, so fractions are dropped step by step: amounts
                    // 0.5 and 0.5 give 0, not 1.
                    count = (int) (chartData.amount + count);
                }
                this.fragment.waterAmountText.setText(String.valueOf(count) + "次");
            }
            // A null or empty sport list keeps the placeholder text.
            if ((data.sportList != null) && (data.sportList.size() > 0)) {
                this.fragment.styleChart(this.fragment.sportChart, this.fragment.buildLineData(data.sportList), 1);
                // total sport time in minutes, shown as hours and minutes
                int minutes = 0;
                Iterator sportIterator = data.sportList.iterator();
                while (sportIterator.hasNext()) {
                    ChartData chartData = (ChartData) sportIterator.next();
                    minutes = (int) (chartData.amount + minutes);
                }
                // For example, a 75-minute total shows as 1小时15分钟.
                this.fragment.sportAmountText.setText(String.valueOf(minutes / 60) + "小时" + String.valueOf(minutes % 60) + "分钟");
            }
        }
    }
}
