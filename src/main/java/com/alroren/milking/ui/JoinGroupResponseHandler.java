/*
 * Handles the reply to a join-group request. A checked reply is parsed as GroupInfo. If a user is
 * logged in, the group id, token and baby list are copied onto that user, the user is stored
 * again, and the next screen depends on whether any baby exists. With no user in memory, it logs
 * in again with the saved account and password, and LoginResponseHandler2 does the navigation.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.GroupInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.LoginEvent;
import com.alroren.milking.model.eventpojo.RegistEvent;
import com.alroren.milking.service.LoginService;
import com.alroren.milking.utils.SharedPrefs;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class JoinGroupResponseHandler extends AsyncHttpResponseHandler {
    final JoinGroupActivity activity;
    
    JoinGroupResponseHandler(JoinGroupActivity value) {
        super();
        activity = value;
    }
    
    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        // the response carries the group token, so only the status is logged
        Log.d(activity.TAG, "getCode : " + statusCode);
        HttpResult result = JSON.parseObject(new String(body), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            GroupInfo groupInfo = JSON.parseObject(result.data.toJSONString(), GroupInfo.class);
            User user = MilkingApplication.getInstance().getLoginUser();
            if (user != null) {
                // Overwrites the user's group fields and baby list with the group's, so later
                // reads of the login user see the joined group.
                user.groupId = groupInfo.groupId;
                user.groupToken = groupInfo.groupToken;
                user.babyList = groupInfo.babyList;
                
                MilkingApplication.getInstance().setLoginUser(user);
                
                // A group with at least one baby goes to HomePage after RegistEvent is posted; an
                // empty or null list sends the user to Regist2Activity. Either way this screen
                // finishes.
                if (MilkingApplication.getInstance().getLoginUser().babyList != null && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {
                    EventBus.getDefault().post(new RegistEvent());
                    
                    Intent intent = new Intent(activity, HomePage.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                else {// 没有完善个人资料
                    Intent intent = new Intent(activity, Regist2Activity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            else {
                String account = SharedPrefs.getString("account");
                String password = SharedPrefs.getString("password");
                LoginService loginService = new LoginService(activity);
                String deviceId = MilkingApplication.deviceId;
                // The saved deviceId is sent with the login. The reply goes to
                // LoginResponseHandler2, which reaches this activity through this handler.
                loginService.login(account, password, deviceId, new LoginResponseHandler2(this));
            }
            
            // Posted on every checked success, whether a user was in memory or a new login was
            // started.
            EventBus.getDefault().post(new LoginEvent());
        }
    }
    
}
