/*
 * Opens AlarmTimeActivity for the alarm type chosen on AlarmTypeActivity, passing it as the type
 * extra.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class OpenAlarmTimeClickListener implements View.OnClickListener {
    final AlarmTypeActivity activity;

    OpenAlarmTimeClickListener(AlarmTypeActivity alarmtypeactivity) {
        activity = alarmtypeactivity;
    }

    @Override
    public void onClick(View view) {
        // Only types 1 to 10, the values the SelectAlarmType listeners set, open the next screen;
        // any other value makes the click do nothing.
        if (activity.type >= 1 && activity.type <= 10) {
            Intent intent = new Intent(activity, AlarmTimeActivity.class);
            intent.putExtra("type", activity.type);
            activity.startActivity(intent);
        }
    }
}
