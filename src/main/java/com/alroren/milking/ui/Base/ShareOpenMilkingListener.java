/*
 * Click handler that opens MilkingActivity from HomeShareActivity and then finishes
 * HomeShareActivity, so that screen is removed from the back stack and pressing back does not
 * return to it.
 */
package com.alroren.milking.ui.Base;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ui.MilkingActivity;

class ShareOpenMilkingListener implements View.OnClickListener {
    final HomeShareActivity activity;

    ShareOpenMilkingListener(HomeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MilkingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
