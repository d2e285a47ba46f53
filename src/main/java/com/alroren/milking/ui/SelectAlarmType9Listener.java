/*
 * Records alarm type 9 on AlarmTypeActivity when clicked, for OpenAlarmTimeClickListener to pass
 * on.
 */
package com.alroren.milking.ui;

import android.view.View;

class SelectAlarmType9Listener implements View.OnClickListener {
    final AlarmTypeActivity activity;

    SelectAlarmType9Listener(AlarmTypeActivity alarmtypeactivity) {
        activity = alarmtypeactivity;
    }

    @Override
    public void onClick(View view) {
        activity.type = 9;
    }
}
