/*
 * Logs an analytics event, then starts CreatBabyActivity when the bound view is clicked during the
 * second registration step.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class Regist2CreateBabyListener implements View.OnClickListener {
    final Regist2Activity activity;

    Regist2CreateBabyListener(Regist2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Wrapping the analytics call keeps a failure there from stopping the screen change below.
        try {
            MobclickAgent.onEvent(activity, "register_creatBaby");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, CreatBabyActivity.class);
        activity.startActivity(intent);
    }
}
