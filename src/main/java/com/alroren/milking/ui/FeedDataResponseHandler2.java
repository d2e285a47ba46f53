/*
 * Handles the reply to the weekly feeding request that NutritionWeekFragment.loadWeekData posts. A
 * failure only shows a network-error toast. A success parses the body as an HttpResult and, if
 * ResponseChecker accepts it, parses its data again as YingyangData. For each of the five lists
 * that is non-empty, it draws the matching chart through the fragment's createLineData and
 * setupChart and writes the list's total into the matching text view. A null or empty list leaves
 * that chart cleared and its total at the zero that loadWeekData set.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.YingyangData;
import com.alroren.milking.common.ResponseChecker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class FeedDataResponseHandler2 extends AsyncHttpResponseHandler {
	final NutritionWeekFragment fragment;

	FeedDataResponseHandler2(NutritionWeekFragment yingyangWeekFragment) {
		fragment = yingyangWeekFragment;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		// The body bytes are turned into text with the platform default charset, both for the log
		// and for parsing.
		Log.d(fragment.className, "getCode : " + new String(arg2));
		HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
		if (ResponseChecker.parse(fragment.getActivity(), result)) {

			String resultString = result.data.toJSONString();
			YingyangData resultData = JSON.parseObject(resultString,
					YingyangData.class);

			if (resultData.feedMilkList != null
					&& resultData.feedMilkList.size() > 0) {
				fragment.setupChart(fragment.bottleChart,
						fragment.createLineData(resultData.feedMilkList), 0);
				int amount = 0;
				for (ChartData data : resultData.feedMilkList) {
					// The total is an int sum of every entry's amount, shown with an ml suffix.
					amount += data.amount;
				}
				fragment.bottleAmount.setText(String.valueOf(amount) + "ml");
			}
			if (resultData.feedBreastList != null
					&& resultData.feedBreastList.size() > 0) {
				fragment.setupChart(fragment.mommyChart,
						fragment.createLineData(resultData.feedBreastList), 0);
				int amount = 0;
				for (ChartData data : resultData.feedBreastList) {
					amount += data.amount;
				}
				fragment.mommyAmount.setText(String.valueOf(amount) + "ml");
			}
			if (resultData.feedMilkingList != null
					&& resultData.feedMilkingList.size() > 0) {
				fragment.setupChart(fragment.milkingChart,
						fragment.createLineData(resultData.feedMilkingList), 0);
				int amount = 0;
				for (ChartData data : resultData.feedMilkingList) {
					amount += data.amount;
				}
				fragment.milkingAmount.setText(String.valueOf(amount) + "ml");
			}
			if (resultData.feedBreastTimeList != null
					&& resultData.feedBreastTimeList.size() > 0) {
				// Format type 1 makes setupChart label this chart's y axis in seconds.
				fragment.setupChart(fragment.mommy2Chart,
						fragment.createLineData(resultData.feedBreastTimeList),
						1);
				int amount = 0;
				for (ChartData data : resultData.feedBreastTimeList) {
					amount += data.amount;
				}

				// The summed amount is read as seconds and shown as whole minutes plus leftover
				// seconds: 150 gives 2分30秒, while 120 gives 2分 because a zero remainder drops the
				// seconds part.
				fragment.mommy2Amount.setText(String.valueOf(amount / 60)
						+ "分"
						+ ((amount % 60) == 0 ? "" : (amount % 60 + "秒")));
			}
			if (resultData.feedFoodList != null
					&& resultData.feedFoodList.size() > 0) {
				// Type 2 is not 1, so this chart gets the ml axis formatter even though its total
				// is shown as a count.
				fragment.setupChart(fragment.solidFoodChart,
						fragment.createLineData(resultData.feedFoodList), 2);
				int amount = 0;
				for (ChartData data : resultData.feedFoodList) {
					amount += data.amount;
				}
				fragment.solidFoodAmount.setText(String.valueOf(amount) + "次");
			}

		}
	}

}
