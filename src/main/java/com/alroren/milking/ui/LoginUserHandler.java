/*
 * Handles the server's reply to a login request: the JSON envelope is parsed, ResponseChecker vets
 * it, and the returned user is stored in the application singleton. The user then goes to the home
 * page or to the second registration step, depending on whether any babies are listed.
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cz.msebera.android.httpclient.Header;

class LoginUserHandler extends AsyncHttpResponseHandler {

    final LoginActivity activity;

    LoginUserHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {

        // Runs after success and failure alike, so dismissLoading(1) and the WEIXIN logout happen
        // on every completed request.
        activity.dismissLoading(1);
        activity.logout(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {

        Log.d(activity.TAG, "loginUser : status " + i + ", " + responseBody.length + " bytes");

        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
        // ResponseChecker.parse decides whether the body counts as a good result; when it returns
        // false, nothing here changes and no screen opens.
        if (ResponseChecker.parse(activity, result)) {
            User loginUser = JSON.parseObject(result.data.toJSONString(), User.class);
            if (loginUser != null) {
                MilkingApplication.getInstance().setLoginUser(loginUser);

                // Routing reads the stored user back: a non-empty babyList opens HomePage and
                // finishes this screen, while an empty or null list opens Regist2Activity and
                // leaves LoginActivity on the back stack.
                if (MilkingApplication.getInstance().getLoginUser().babyList != null
                        && MilkingApplication.getInstance().getLoginUser().babyList.size() > 0) {

                    MilkingApplication.getInstance().setLoginUser(loginUser);

                    Intent intent = new Intent(activity, HomePage.class);
                    activity.startActivity(intent);

                    activity.finish();
                } else {

                    Intent intent = new Intent(activity, Regist2Activity.class);
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody,
                          Throwable error) {

        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...",
                Toast.LENGTH_SHORT).show();
    }
}
