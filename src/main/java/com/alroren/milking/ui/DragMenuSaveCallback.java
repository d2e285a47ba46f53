package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Menu;
import com.alroren.milking.model.eventpojo.UpdateMenuEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * Applies the edited menu locally once the server accepts the save.
 */
class DragMenuSaveCallback extends AsyncHttpResponseHandler {
	final DragMenuActivity owner;

	DragMenuSaveCallback(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		/*失败，返回错误信息*/
		Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		// 保存成功
		Log.d(owner.TAG, "getCode : " + new String(body));
		HttpResult res = JSON.parseObject(new String(body), HttpResult.class);
		if (!ResponseChecker.parse(owner, res))
			return;

		// usermenu now refers to the activity's own list object, not a copy.
		MilkingApplication.getInstance().getLoginUser().usermenu = owner.selectedMenus;
		MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());

		DBManager dbm = new DBManager(owner);
		// The stored menu is cleared and then rewritten in list order, so the database matches
		// selectedMenus.
		dbm.clearUserMenu();
		for (Menu m : owner.selectedMenus) {
			dbm.insertUserMenu(m);
		}

		// UpdateMenuEvent is posted only after the user, the stored login and the database hold the
		// new menu.
		EventBus.getDefault().post(new UpdateMenuEvent());

	}
}
