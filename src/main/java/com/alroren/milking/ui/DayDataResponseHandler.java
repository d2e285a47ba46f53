/*
 * Handles the reply to the request sent by YuleDayFragment.loadData. On success it parses the body
 * as an HttpResult and lets ResponseChecker accept or reject it. It then reparses the data part as
 * BabyData and fills the fragment's bath and walk charts and totals. On a network failure it only
 * shows a toast, and the fragment keeps the zeroed charts and texts that loadData set before
 * sending.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.WalkRecord;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class DayDataResponseHandler extends AsyncHttpResponseHandler {
    final YuleDayFragment yuleDayFragment;

    DayDataResponseHandler(YuleDayFragment yuleDayFragment) {
        this.yuleDayFragment = yuleDayFragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.d(yuleDayFragment.className, "getCode : "+new String(responseBody));
        HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
        if(ResponseChecker.parse(yuleDayFragment.getActivity(), httpResult)){
            BabyData babyData = JSON.parseObject(httpResult.data.toJSONString(), BabyData.class);
            // A missing or empty list leaves that chart cleared and its count at the value
            // loadData reset it to.
            if(babyData.waterList != null && babyData.waterList.size() > 0){
                yuleDayFragment.showChart(yuleDayFragment.batheChart, yuleDayFragment.buildBatheData(babyData.waterList));
                yuleDayFragment.batheCountText.setText(String.valueOf(babyData.waterList.size()) + "次");
            }

            if(babyData.sportList != null && babyData.sportList.size() > 0){
                yuleDayFragment.showChart(yuleDayFragment.walkChart, yuleDayFragment.buildWalkData(babyData.sportList));

                // The walk total adds up every record's timeAmount. It is then split by 60 into
                // hours and minutes, e.g. 135 shows as 2小时15分钟.
                int timeAmount = 0;
                for(WalkRecord walkRecord : babyData.sportList){
                    timeAmount += walkRecord.timeAmount;
                }

                yuleDayFragment.walkDurationText.setText(String.valueOf(timeAmount/60) + "小时" + String.valueOf(timeAmount%60) + "分钟");
            }
        }
    }
}
