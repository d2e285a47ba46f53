/*
 * Handles the leave-group reply for GroupActivity. A failure shows a network-error toast. Once
 * ResponseChecker accepts the body, the application's outGroup runs with this activity.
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

class GroupOutResponseHandler extends AsyncHttpResponseHandler {

	final GroupActivity owner;

	GroupOutResponseHandler(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		/*失败，返回错误信息*/
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		Log.d(owner.TAG, "GroupInfo_Out : " + new String(body));
		HttpResult res = JSON.parseObject(new String(body), HttpResult.class);
		// When parse returns false the method stops here, so outGroup runs only for an accepted
		// reply.
		if (!ResponseChecker.parse(owner, res))
			return;

		MilkingApplication.getInstance().outGroup(owner);
	}
}
