/*
 * Click handler on the milking screen that records the milking_milkinfo analytics event, printing
 * and ignoring any error it throws, and then opens the milk info screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class MilkinfoClick implements View.OnClickListener {

    final MilkingActivity activity;

    MilkinfoClick(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(activity, "milking_milkinfo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.startActivity(new Intent(activity, MilkinfoActivity.class));
    }
}
