/*
 * Handles the server reply to a baby-sex change from SetBabySexActivity. When ResponseChecker
 * accepts it, the activity's sex code is written into the first baby of the cached login user.
 * babyList is reduced to that one entry, the user is stored back through MilkingApplication, a
 * BabyInfoUpdateEvent is posted and the screen closes. A failure shows a toast.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyInfo;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.BabyInfoUpdateEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class BabySexUpdateHandler extends AsyncHttpResponseHandler {

    final SetBabySexActivity activity;

    BabySexUpdateHandler(SetBabySexActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after onSuccess or onFailure, so the loading indicator is dismissed whichever way the
     * request ends.
     */
    @Override
    public void onFinish() {
        activity.dismissLoading(0);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "UpdateBaby : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            BabyInfo baby = new BabyInfo();
            // Assumes babyList is not empty, since get(0) is unchecked.
            baby = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
            // The code comes from activity.sex, as last set by BabySexWheelChangeListener (1 or
            // 0), not from the server reply.
            baby.sex = activity.sex;
            MilkingApplication.getInstance().getLoginUser().babyList.clear();
            MilkingApplication.getInstance().getLoginUser().babyList.add(baby);
            MilkingApplication.getInstance().setLoginUser(MilkingApplication.getInstance().getLoginUser());

            EventBus.getDefault().post(new BabyInfoUpdateEvent());
            activity.finish();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
    }
}
