/*
 * Response handler for the request sent by ChengzhangMonthFragment.loadGrowData. On success it
 * parses an HttpResult, rebinds its data to ChengzhangData, draws each non-empty series into its
 * chart through buildLineData and styleChart, and writes the latest weight, height and head values
 * into the three text views. A network failure only shows a toast, and a result that
 * ResponseChecker rejects changes nothing.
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

class ChengzhangMonthDataHandler extends AsyncHttpResponseHandler {
    final ChengzhangMonthFragment fragment;

    ChengzhangMonthDataHandler(ChengzhangMonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(fragment.className, "getCode : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        if (ResponseChecker.parse(fragment.getActivity(), result)) {
            // result.data is serialised back to a JSON string and parsed again so it binds to the
            // ChengzhangData type.
            ChengzhangData growData = JSON.parseObject(result.data.toJSONString(), ChengzhangData.class);
            // A missing or empty list skips its chart, which stays in the cleared state that
            // loadGrowData left it in.
            if (growData.highList != null && growData.highList.size() > 0) {
                fragment.styleChart(fragment.highChart, fragment.buildLineData(growData.highList), 0);
            }
            if (growData.weightList != null && growData.weightList.size() > 0) {
                // Type 1 gives the weight chart kg axis labels; height and head pass 0 for cm.
                fragment.styleChart(fragment.weightChart, fragment.buildLineData(growData.weightList), 1);
            }
            if (growData.headList != null && growData.headList.size() > 0) {
                fragment.styleChart(fragment.headChart, fragment.buildLineData(growData.headList), 0);
            }

            // These labels are written after any successful result, even when every list was
            // empty.
            fragment.newWeightText.setText("最近：" + growData.lastWeight + "kg");
            fragment.newHighText.setText("最近：" + growData.lastHigh + "cm");
            fragment.newHeadText.setText("最近：" + growData.lastHead + "cm");

        }
    }
}
