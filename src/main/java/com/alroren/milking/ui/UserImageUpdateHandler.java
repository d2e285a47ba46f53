/*
 * Handles the reply to a user-info update from SetUserInfoActivity. When ResponseChecker accepts
 * it, username and userimage from the reply's data replace the cached login user's values. The
 * user is stored back through MilkingApplication, a UserInfoUpdateEvent is posted and the screen
 * closes. A failure only shows a toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.UserInfoUpdateEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class UserImageUpdateHandler extends AsyncHttpResponseHandler {

    final SetUserInfoActivity activity;

    UserImageUpdateHandler(SetUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "UserInfo_Update : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            User user = new User();
            user = MilkingApplication.getInstance().getLoginUser();
            // Both values come from the server reply, not from the form, so the cache holds what
            // the server returned.
            user.username = result.data.getString("username");
            user.userImage = result.data.getString("userimage");

            MilkingApplication.getInstance().setLoginUser(user);

            EventBus.getDefault().post(new UserInfoUpdateEvent());
            activity.finish();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
}
