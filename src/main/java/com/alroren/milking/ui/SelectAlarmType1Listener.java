/*
 * Records alarm type 1 on AlarmTypeActivity when clicked, for OpenAlarmTimeClickListener to pass
 * on.
 */
package com.alroren.milking.ui;

import android.view.View;

class SelectAlarmType1Listener implements View.OnClickListener {
    final AlarmTypeActivity activity;

    SelectAlarmType1Listener(AlarmTypeActivity alarmtypeactivity) {
        activity = alarmtypeactivity;
    }

    @Override
    public void onClick(View view) {
        activity.type = 1;
    }
}
