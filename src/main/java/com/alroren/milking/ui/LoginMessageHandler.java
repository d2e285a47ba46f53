/*
 * Dispatches LoginActivity's messages by code: 101 asks about an update, 102 opens HomePage only
 * for a logged-in user with babies, and 104 reports a failed download.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;

class LoginMessageHandler extends Handler {

	final LoginActivity activity;
	
	LoginMessageHandler(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 101) {// 有更新
			// updateInfo must be set before 101 is sent, because its android_tip is read here.
			activity.showAlertDailog("是否更新新版本？\n" + activity.updateInfo.android_tip,
					"取消", "确定", new UpdateCancelClickListener(this),
					new UpdateConfirmClickListener(this));
		} else if (msg.what == 102) { // 跳转到首页
			if (MilkingApplication.getInstance().getLoginUser() != null
					&& MilkingApplication.getInstance().getLoginUser().babyList != null
					&& MilkingApplication.getInstance().getLoginUser().babyList
							.size() > 0) {
				Intent i = new Intent(activity, HomePage.class);
				activity.startActivity(i);
				activity.finish();
			}
		} else if (msg.what != 103 && msg.what == 104) { // 下载安装包失败
			Toast.makeText(activity, "下载安装包失败，请联系客服", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
