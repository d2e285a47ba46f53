/*
 * Handles the server reply to the create-baby request sent from CreatBabyActivity. A network
 * failure only shows a toast, and onFinish closes the loading indicator afterwards. When
 * ResponseChecker accepts a reply, the handler posts a RegistEvent. It then either stores the
 * returned group credentials and a new BabyInfo on the in-memory user and moves to HomePage, or,
 * when no user is held, starts a fresh login that reports to a LoginResponseHandler.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.User;
import com.alroren.milking.model.eventpojo.LoginEvent;
import com.alroren.milking.model.eventpojo.RegistEvent;
import com.alroren.milking.service.LoginService;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.SharedPrefs;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import cz.msebera.android.httpclient.Header;

class CreateBabyResponseHandler extends AsyncHttpResponseHandler {
    final CreatBabyActivity activity;

    CreateBabyResponseHandler(CreatBabyActivity creatBabyActivity) {
        activity = creatBabyActivity;
    }

    @Override
    public void onFailure(int statusCode, Header[] arg1, byte[] arg2, Throwable arg3) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // AsyncHttpResponseHandler calls this after either onSuccess or onFailure, so the loading
        // indicator closes on both paths.
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int statusCode, Header[] arg1, byte[] resp) {
        // the response body carries the group token, so only the status is logged
        Log.d(activity.TAG, "creatBaby : " + statusCode);
        // The body is decoded with the platform default charset and mapped onto HttpResult;
        // nothing below runs unless ResponseChecker accepts it.
        HttpResult baseResponse = JSON.parseObject(new String(resp), HttpResult.class);
        if (ResponseChecker.parse(activity, baseResponse)) {
            EventBus.getDefault().post(new RegistEvent());

            User user = MilkingApplication.getInstance().getLoginUser();
            if (user != null) {
                // The group id and token come from the reply's data object; later requests, such
                // as the growth query, send them back to the server.
                user.groupId = baseResponse.data.getInteger("groupId");
                user.groupToken = baseResponse.data.getString("groupToken");
                BabyInfo currentBaby = new BabyInfo();
                currentBaby.name = activity.babyNameEdit.getText().toString();
                currentBaby.sex = activity.sex;
                // Name, sex and birthday are read back from the form, with the birthday parsed
                // using the yyyy-MM-dd pattern; the image and id come from the reply.
                currentBaby.birthday = DateTimeUtils.getDatefromString(activity.birthdayEdit.getText().toString(), "yyyy-MM-dd");
                currentBaby.babyimage = baseResponse.data.getString("babyimage");
                currentBaby.id = baseResponse.data.getInteger("babyId");
                // The new baby is appended, but other screens read babyList.get(0), so they keep
                // showing whichever baby is first in the list.
                user.babyList.add(currentBaby);
                MilkingApplication.getInstance().setLoginUser(user);
                Intent intent = new Intent(activity, HomePage.class);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // no user in memory: log in again with the stored credentials
                new LoginService(activity).login(SharedPrefs.getString("account"), SharedPrefs.getString("password"), MilkingApplication.deviceId,
                        new LoginResponseHandler(CreateBabyResponseHandler.this));
            }
            EventBus.getDefault().post(new LoginEvent());
        }
    }
}
