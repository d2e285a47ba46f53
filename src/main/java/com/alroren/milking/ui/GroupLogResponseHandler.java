/*
 * Handles a group-log reply for GroupActivity by adding every entry of the actionList in res.data
 * to logList and refreshing logAdapter. A failure only shows a network-error toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.GroupLog;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class GroupLogResponseHandler extends AsyncHttpResponseHandler {

	final GroupActivity owner;

	GroupLogResponseHandler(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		/*失败，返回错误信息*/
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		Log.d(owner.TAG, "getCode : " + new String(body));
		HttpResult res = JSON.parseObject(new String(body), HttpResult.class);
		if (!ResponseChecker.parse(owner, res))
			return;

		// Entries are added after the existing ones, so the list shows the earlier entries first.
		// pageNo, isLoading and hasMore are not touched here.
		owner.logList.addAll(JSON.parseArray(res.data.getJSONArray("actionList").toJSONString(), GroupLog.class));
		owner.logAdapter.notifyDataSetChanged();
	}
}
