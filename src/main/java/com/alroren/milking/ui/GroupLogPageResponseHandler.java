/*
 * Handles one page of the group log for GroupActivity. It shares pageNo, isLoading and hasMore
 * with GroupScrollListener, which sets isLoading before asking for the next page.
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

import java.util.List;

import cz.msebera.android.httpclient.Header;

class GroupLogPageResponseHandler extends AsyncHttpResponseHandler {

	final GroupActivity owner;

	GroupLogPageResponseHandler(GroupActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	/**
	 * On failure pageNo is moved back one, so the same page is asked for again. isLoading is
	 * cleared so the next scroll can retry.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		/*失败，返回错误信息*/
		owner.pageNo--;
		owner.isLoading = false;
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		owner.isLoading = false;
		Log.d(owner.TAG, "getCode : " + new String(body));
		HttpResult res = JSON.parseObject(new String(body), HttpResult.class);
		// A rejected reply also moves pageNo back; isLoading was already cleared above.
		if (!ResponseChecker.parse(owner, res)) {
			owner.pageNo--;
			return;
		}

		com.alibaba.fastjson.JSONArray actions = res.data.getJSONArray("actionList");
		// A missing actionList and an empty one both mean there are no more pages. hasMore becomes
		// false and logList stays as it is.
		List<GroupLog> logs = actions == null ? null : JSON.parseArray(actions.toJSONString(), GroupLog.class);
		if (logs == null || logs.size() < 1) {
			owner.hasMore = false;
		} else {
			owner.logList.addAll(logs);
			owner.logAdapter.notifyDataSetChanged();
		}
	}
}
