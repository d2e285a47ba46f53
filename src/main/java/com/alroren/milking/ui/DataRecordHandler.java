/*
 * Handles the HTTP reply for DataActivity's record summary. A failure only shows a network-error
 * toast. A reply that ResponseChecker accepts fills the owner's day-count and record-count text
 * views.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/*
 *  外部使用类，Data Activity
 */
class DataRecordHandler extends AsyncHttpResponseHandler {
	final DataActivity owner;

	DataRecordHandler(DataActivity dataActivity) {
		this.owner = dataActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body,Throwable error) {
		/*失败，返回错误信息*/
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body){
		Log.d(owner.TAG, "getCode : " + new String(body));
		HttpResult res = JSON.parseObject(new String(body), HttpResult.class);
		if (!ResponseChecker.parse(owner, res))
			return;

		// A missing recordDay or recordCount shows as an empty string rather than "null". Any
		// other value is turned into text by string concatenation, so 12 shows as "12".
		owner.txt_notedays.setText(res.data.get("recordDay")==null?"":""+res.data.get("recordDay"));
		owner.txt_notetimes.setText(res.data.get("recordCount")==null?"":""+res.data.get("recordCount"));
	}
	
}
