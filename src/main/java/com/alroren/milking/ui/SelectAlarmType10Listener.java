/*
 * Records alarm type 10 on AlarmTypeActivity when clicked, for OpenAlarmTimeClickListener to pass
 * on to AlarmTimeActivity.
 */
package com.alroren.milking.ui;

import android.view.View;

class SelectAlarmType10Listener implements View.OnClickListener {
    final AlarmTypeActivity activity;

    SelectAlarmType10Listener(AlarmTypeActivity alarmtypeactivity) {
        activity = alarmtypeactivity;
    }

    @Override
    public void onClick(View view) {
        activity.type = 10;
    }
}
