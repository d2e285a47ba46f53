/*
 * Click handler that opens SettingActivity from HomeShareActivity and then finishes
 * HomeShareActivity, so that screen is removed from the back stack and pressing back does not
 * return to it.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ui.SettingActivity;

class ShareOpenSettingListener implements View.OnClickListener {
    final HomeShareActivity activity;

    ShareOpenSettingListener(HomeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
