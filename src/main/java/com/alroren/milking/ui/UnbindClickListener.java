/*
 * Records an analytics event, then opens BindDevListActivity to manage device binding.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class UnbindClickListener implements View.OnClickListener {
    
    final MilkingSettingActivity activity;
    
    UnbindClickListener(MilkingSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The analytics call is wrapped so that any exception from it is only printed and never
        // blocks the navigation below.
        try {
            MobclickAgent.onEvent(activity, "milking_setting_unbind");
        } catch (Exception e) {

            e.printStackTrace();
        }
        Intent intent = new Intent(activity, BindDevListActivity.class);
        activity.startActivity(intent);
    }
}
