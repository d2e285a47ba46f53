/*
 * Receives the growth query sent by GrowthWeekFragment.loadGrowthData and redraws that fragment's
 * charts. A failed request only shows a network toast. A reply that ResponseChecker accepts is
 * remapped to ChengzhangData. Each non-empty height, weight and head list becomes one line chart,
 * and the latest-value labels are refreshed.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.ChengzhangData;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class GrowthResponseHandler extends AsyncHttpResponseHandler {
    final GrowthWeekFragment fragment;

    GrowthResponseHandler(GrowthWeekFragment growthWeekFragment) {
        fragment = growthWeekFragment;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSuccess(int status, Header[] headers, byte[] resp) {

        Log.d(fragment.className, "getCode : " + new String(resp));
        HttpResult baseResponse = JSON.parseObject(new String(resp), HttpResult.class);

        if (ResponseChecker.parse(fragment.getActivity(), baseResponse)) {
            // The data object is serialised and parsed again so that fastjson can bind it to the
            // ChengzhangData fields.
            ChengzhangData chartData = JSON.parseObject(baseResponse.data.toJSONString(), ChengzhangData.class);

            // A missing or empty list leaves its chart in the cleared state set by loadGrowthData;
            // type 0 gives a cm axis and 1 a kg axis.
            if (chartData.highList != null && chartData.highList.size() > 0) {
                fragment.styleChart(fragment.heightChart, fragment.buildLineData(chartData.highList), 0);
            }
            if (chartData.weightList != null && chartData.weightList.size() > 0) {
                fragment.styleChart(fragment.weightChart, fragment.buildLineData(chartData.weightList), 1);
            }
            if (chartData.headList != null && chartData.headList.size() > 0) {
                fragment.styleChart(fragment.headChart, fragment.buildLineData(chartData.headList), 0);
            }

            // The labels are rewritten on every accepted reply, whether or not any chart was
            // drawn.
            fragment.weightLabel.setText("最近：" + chartData.lastWeight + "kg");
            fragment.heightLabel.setText("最近：" + chartData.lastHigh + "cm");
            fragment.headLabel.setText("最近：" + chartData.lastHead + "cm");

        }

    }

}
