/*
 * Starts AlarmTypeActivity from AlarmActivity on click; there, one of the SelectAlarmType
 * listeners records the alarm type.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class OpenAlarmTypeClickListener implements View.OnClickListener {
    final AlarmActivity activity;

    OpenAlarmTypeClickListener(AlarmActivity alarmactivity) {
        activity = alarmactivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AlarmTypeActivity.class);
        activity.startActivity(intent);
    }
}
