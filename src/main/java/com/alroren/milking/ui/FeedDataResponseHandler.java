/*
 * Handles the reply to the fragment's monthly feeding request. The body is decoded as JSON,
 * checked by ResponseChecker, and its data is mapped to YingyangData. Each of the five feeding
 * lists that is present and non-empty fills its chart through buildLineData and styleChart, and
 * its summed amounts are written to the matching total label. A list that is missing or empty
 * leaves its chart cleared and its label at the zero text set by loadData. A network failure shows
 * a toast built from the application context, which stays usable even if the fragment has been
 * detached.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.YingyangData;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class FeedDataResponseHandler extends AsyncHttpResponseHandler {
	final NutritionMonthFragment fragment;
	FeedDataResponseHandler(NutritionMonthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(fragment.className, "getCode : " + new String(responseBody));

		// The raw bytes are decoded with the platform default charset, both for logging and for
		// parsing.
		HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
		// ResponseChecker decides whether the result counts as success; on false nothing below
		// runs, and the screen keeps the reset state from loadData.
		boolean success = ResponseChecker.parse(fragment.getActivity(), result);

		if (success) {
			YingyangData ysModel= JSON.parseObject(result.data.toJSONString(), YingyangData.class);
			// Amounts are summed as int, so 90 + 120 + 60 gives the text "270ml".
			if(ysModel.feedMilkList!=null&&ysModel.feedMilkList.size()>0){
				fragment.styleChart(fragment.bottleChart, fragment.buildLineData(ysModel.feedMilkList),0);
				int ctotal = 0;
				for (ChartData cd : ysModel.feedMilkList) {
					ctotal += cd.amount;
				}
				fragment.bottleAmount.setText(String.valueOf(ctotal) + "ml");
			}


			if(ysModel.feedBreastList!=null&&ysModel.feedBreastList.size()>0){
				fragment.styleChart(fragment.mommyChart, fragment.buildLineData(ysModel.feedBreastList),0);
				int mommytotal = 0;
				for (ChartData cd : ysModel.feedBreastList) {
					mommytotal += cd.amount;
				}
				fragment.mommyAmount.setText(String.valueOf(mommytotal) + "ml");
			}


			if(ysModel.feedMilkingList!=null&&ysModel.feedMilkingList.size()>0){
				fragment.styleChart(fragment.milkingChart, fragment.buildLineData(ysModel.feedMilkingList),0);
				int milkingtotal = 0;
				for (ChartData cd : ysModel.feedMilkingList) {
					milkingtotal += cd.amount;
				}
				fragment.milkingAmount.setText(String.valueOf(milkingtotal) + "ml");
			}


			if(ysModel.feedBreastTimeList!=null&&ysModel.feedBreastTimeList.size()>0){
				// Format 1 gives this chart the seconds formatter on its Y axis; the other volume
				// charts use format 0.
				fragment.styleChart(fragment.mommy2Chart, fragment.buildLineData(ysModel.feedBreastTimeList),1);
				int btimetotal = 0;
				for (ChartData cd : ysModel.feedBreastTimeList) {
					btimetotal += cd.amount;
				}
				// The total is in seconds and is shown as whole minutes plus the remainder: 125
				// gives 2 with the first unit, then 5 with the second unit, while 120 gives only 2
				// with the first unit, because a zero remainder is dropped.
				fragment.mommy2Amount.setText(String.valueOf(btimetotal / 60) + "\u5206" + (btimetotal % 60 == 0 ? "" : (String.valueOf((btimetotal % 60)) + "\u79d2")));
			}

			if(ysModel.feedFoodList!=null&&ysModel.feedFoodList.size()>0){
				// Format 2 gives this chart the count formatter, and its total is a plain count
				// followed by a unit character rather than ml.
				fragment.styleChart(fragment.solidFoodChart, fragment.buildLineData(ysModel.feedFoodList),2);
				int slicetotal = 0;
				for (ChartData cd : ysModel.feedFoodList) {
					slicetotal += cd.amount;
				}
				fragment.solidFoodAmount.setText(String.valueOf(slicetotal) + "\u6b21");
			}

		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The request failed at the HTTP level; the charts and labels keep the reset values from
		// loadData.
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc...", Toast.LENGTH_SHORT).show();
	}

}
