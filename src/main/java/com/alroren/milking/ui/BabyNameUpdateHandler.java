/*
 * Applies a successful baby-name change to the cached login user. After ResponseChecker accepts
 * the reply, the name typed in SetTextActivity is written into the first entry of babyList, and
 * the list is cut down to that single entry. The user is then handed back to MilkingApplication, a
 * BabyInfoUpdateEvent is posted and the screen closes. A failed request only shows a toast; this
 * handler dismisses no loading indicator.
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

class BabyNameUpdateHandler extends AsyncHttpResponseHandler {

    final SetTextActivity activity;

    BabyNameUpdateHandler(SetTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.d(activity.TAG, "UpdateBaby : " + new String(bytes));
        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
        if (ResponseChecker.parse(activity, result)) {
            BabyInfo baby = new BabyInfo();
            // get(0) is called without a check, so babyList must hold at least one baby when this
            // reply arrives.
            baby = MilkingApplication.getInstance().getLoginUser().babyList.get(0);
            baby.name = activity.txt.getText().toString();
            // Clearing and re-adding leaves babyList with exactly one element, the edited baby;
            // any later entries are removed.
            MilkingApplication.getInstance().getLoginUser().babyList.clear();
            MilkingApplication.getInstance().getLoginUser().babyList.add(baby);
            // The object passed back is the same one getLoginUser returned, now carrying the
            // edited list.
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
