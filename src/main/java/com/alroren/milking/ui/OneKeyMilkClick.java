/*
 * Click handler that records the milking_onekeymilk event and opens the screen for adding a
 * milking record.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class OneKeyMilkClick implements View.OnClickListener {

    final MilkingActivity activity;

    OneKeyMilkClick(MilkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            MobclickAgent.onEvent(activity, "milking_onekeymilk");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, AddMilkingRecordActivity.class);
        // setFlags replaces any flags on the intent with NO_ANIMATION alone, so the new screen
        // appears without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}
