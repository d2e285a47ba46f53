/*
 * Handles the response to a month history request made for a MonthFragment. A failed request only
 * shows a short network-failure toast. On success the body is parsed as an HttpResult and checked
 * by ResponseChecker, and its data is parsed again as YuleData. Each non-empty list then fills one
 * chart and one total label on the fragment: the water list gives a count and the sport list a
 * duration.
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

class HistoryDataResponseHandler extends AsyncHttpResponseHandler {
    final MonthFragment fragment;

    HistoryDataResponseHandler(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset.
        String body = new String(responseBody);
        Log.d(this.fragment.className, "getCode : " + body);
        HttpResult result = JSON.parseObject(body, HttpResult.class);
        // When the check fails, nothing on the fragment changes.
        if (ResponseChecker.parse(this.fragment.getActivity(), result)) {
            YuleData data = JSON.parseObject(result.data.toJSONString(), YuleData.class);
            // A null or empty list leaves that chart and its label as they were.
            if ((data.waterList != null) && (data.waterList.size() > 0)) {
                this.fragment.showChart(this.fragment.batheChart, this.fragment.buildDayData(data.waterList), 0);
                int count = 0;
                Iterator waterIterator = data.waterList.iterator();
                while (waterIterator.hasNext()) {
                    ChartData chartData = (ChartData) waterIterator.next();
                    // The running sum is cast to int after each addition, so fractions are lost
                    // step by step: amounts 2.5 and 1.5 give (int)2.5 = 2, then (int)(1.5 + 2) =
                    // 3, and the label reads 3次.
                    count = (int) (chartData.amount + count);
                }
                this.fragment.batheCountText.setText(String.valueOf(count) + "次");
            }
            if ((data.sportList != null) && (data.sportList.size() > 0)) {
                this.fragment.showChart(this.fragment.walkChart, this.fragment.buildDayData(data.sportList), 1);
                // total sport time in minutes, shown as hours and minutes
                int minutes = 0;
                Iterator sportIterator = data.sportList.iterator();
                while (sportIterator.hasNext()) {
                    ChartData chartData = (ChartData) sportIterator.next();
                    minutes = (int) (chartData.amount + minutes);
                }
                // For example, 135 minutes shows as 2小时15分钟.
                this.fragment.walkDurationText.setText(String.valueOf(minutes / 60) + "小时" + String.valueOf(minutes % 60) + "分钟");
            }
        }
    }
}
