/*
 * Handles the reply to the fresh login that JoinGroupResponseHandler starts when no user is in
 * memory. A checked reply is parsed into a User and stored as the login user. The join-group
 * activity is then replaced by HomePage when the user has babies, or by Regist2Activity otherwise.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.LoginEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class LoginResponseHandler2 extends AsyncHttpResponseHandler {
    /**
     * Held only to reach its activity, for the log tag, the checker, the intents and finish.
     */
    final JoinGroupResponseHandler parentHandler;
    
    LoginResponseHandler2(JoinGroupResponseHandler value) {
        super();
        parentHandler = value;
    }
    
    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        // On failure the join-group screen stays open and only a toast is shown.
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        // the response carries the user's tokens, so only the status is logged
        Log.d(parentHandler.activity.TAG, "loginUser : " + statusCode);
        HttpResult result = JSON.parseObject(new String(body), HttpResult.class);
        if (ResponseChecker.parse(parentHandler.activity, result)) {
            User user = JSON.parseObject(result.data.toJSONString(), User.class);
            // A null parse result ends here with no screen change.
            if (user != null) {
                MilkingApplication.getInstance().setLoginUser(user);
                if (MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
                    Intent intent = new Intent(parentHandler.activity, HomePage.class);
                    parentHandler.activity.startActivity(intent);
                    // LoginEvent is posted only on this branch, after HomePage is started and
                    // before the activity finishes.
                    EventBus.getDefault().post(new LoginEvent());
                    parentHandler.activity.finish();
                }
                else {// 没有完善个人资料
                    Intent intent = new Intent(parentHandler.activity, Regist2Activity.class);
                    parentHandler.activity.startActivity(intent);
                    parentHandler.activity.finish();
                }
            }
        }
    }
}
