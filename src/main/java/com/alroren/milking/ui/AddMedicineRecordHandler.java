/*
 * Handles the server reply to a record request from AddMedicineRecordActivity. A failure shows a
 * network-error toast, and onFinish calls dismissLoading(0) after either outcome. A success is
 * logged, parsed as HttpResult and checked by ResponseChecker.parse. If it is accepted, an
 * AddRecordFinishEvent(true) carrying the date read from txt_time is posted and the activity
 * finishes.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.utils.DateTimeUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class AddMedicineRecordHandler extends AsyncHttpResponseHandler {
	final AddMedicineRecordActivity activity;

	AddMedicineRecordHandler(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFinish() {
		activity.dismissLoading(0);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(activity.TAG, "getCode : " + new String(responseBody));
		HttpResult result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		if (ResponseChecker.parse(activity, result)) {
			AddRecordFinishEvent e = new AddRecordFinishEvent(true);
			// The text set by AddMedicineDateTimeConfirmListener is parsed back with this pattern,
			// so subscribers get the picked date and minute.
			e.setDate(DateTimeUtils.getDatefromString(activity.txt_time.getText()
					.toString(), "yyyy-MM-dd HH:mm"));
			EventBus.getDefault().post(e);
			activity.finish();
		}
	}

}
