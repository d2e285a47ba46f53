/*
 * Handles the group-info reply for GroupActivity. A failure shows a network-error toast. A reply
 * that passes the check is stored as GroupInfo, then the options menu, member list and join code
 * are refreshed.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.GroupInfo;
import com.alroren.milking.model.HttpResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

class GroupInfoResponseHandler extends AsyncHttpResponseHandler {

	final GroupActivity owner;

	GroupInfoResponseHandler(GroupActivity dragMenuActivity) {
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

		// res.data is turned back into JSON text and parsed as GroupInfo. groupInfo must be set
		// first, because the next three lines all read it.
		owner.groupInfo = JSON.parseObject(res.data.toJSONString(), GroupInfo.class);
		// Rebuilding the options menu lets it reflect the new groupInfo.
		owner.invalidateOptionsMenu();
		owner.initMembers(owner.groupInfo.userList, owner.groupInfo.userId);
		owner.txt_code.setText(owner.groupInfo.joinCode);

	}
}
