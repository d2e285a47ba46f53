/*
 * Turns the hour and minute on AlarmTimeActivity's time picker into a stored Alarm row and a
 * system alarm. The type chosen earlier picks the msg extra for AlarmAlertActivity. The row id
 * returned by DBManager becomes the PendingIntent request code. The repeat toggle decides between
 * a one-shot alarm and one repeating every five minutes. A type outside 1 to 10 shows an error
 * toast and closes the screen.
 */
package com.alroren.milking.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.Alarm;
import com.alroren.milking.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Saves an alarm row and schedules it with AlarmManager at the picked hour and minute, today or,
 * if that time has passed, tomorrow.
 */
class SaveAlarmClickListener implements View.OnClickListener {
    final AlarmTimeActivity activity;


    SaveAlarmClickListener(AlarmTimeActivity alarmtimeactivity) {
        activity = alarmtimeactivity;
    }

    @Override
    public void onClick(View view) {
        // formatTime is joined after a space to a yyyy-MM-dd date and parsed back with yyyy-MM-dd
        // HH:mm, so it has to match HH:mm.
        String formatTime = DateTimeUtils.getFormatTime(activity.timePicker.getCurrentHour(), activity.timePicker.getCurrentMinute());
        // Today's date is used, or tomorrow's when the picked time has already passed today.
        String dateTime = DateTimeUtils.getDateTime(new Date(), "yyyy-MM-dd");
        // Example: at 21:00, a pick of 08:30 parses to today 08:30, which is earlier than now, so
        // the date moves to tomorrow. A pick of 22:00 stays today.
        if (DateTimeUtils.getDatefromString(dateTime + " " + formatTime, "yyyy-MM-dd HH:mm").getTime() < System.currentTimeMillis()) {
            Calendar tomorrow = Calendar.getInstance();
            // Calendar.add rolls over month and year ends, so the last day of a month becomes the
            // first of the next.
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            dateTime = DateTimeUtils.getDateTime(tomorrow.getTime(), "yyyy-MM-dd");
        }
        DBManager dbmanager = new DBManager(activity);
        Alarm alarm = new Alarm();
        alarm.userid = MilkingApplication.getInstance().getLoginUser().id;
        if (activity.type >= 1 && activity.type <= 10) {
            alarm.type = activity.type;
            // AlarmAlertActivity is what the system alarm launches, and the msg extra chosen below
            // is the only data put on this intent.
            Intent intent = new Intent(activity.getApplicationContext(), AlarmAlertActivity.class);
            switch (activity.type) {
                case 1:
                    intent.putExtra("msg", "\u6BCD\u4E73");
                    break;

                case 2:
                    intent.putExtra("msg", "\u5976\u74F6");
                    break;

                case 3:
                    intent.putExtra("msg", "\u8f85\u98df");
                    break;

                case 4:
                    intent.putExtra("msg", "\u6362\u5c3f\u5e03");
                    break;

                case 5:
                    intent.putExtra("msg", "\u7761\u89c9");
                    break;

                case 6:
                    intent.putExtra("msg", "\u4e00\u952e\u51b2\u5976");
                    break;

                case 7:
                    intent.putExtra("msg", "\u6d17\u6fa1");
                    break;

                case 8:
                    intent.putExtra("msg", "\u91cf\u4f53\u6e29");
                    break;
                case 9:
                    intent.putExtra("msg", "\u7761\u89c9");
                    break;
                case 10:
                    intent.putExtra("msg", "\u905b\u5f2f");
                    break;
            }
            AlarmManager alarmmanager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The toggle chooses between setRepeating and a one-shot set; both branches store the
            // same trigger time in alarm.time.
            if (activity.btn_again.isChecked()) {
                alarm.time = DateTimeUtils.getDatefromString((new StringBuilder(String.valueOf(dateTime))).append(" ").append(formatTime).toString(), "yyyy-MM-dd HH:mm").getTime();
                alarm.again = true;
                // 0x493e0 is 300,000 ms, which is five minutes, the same interval passed to
                // setRepeating below.
                alarm.againtime = 0x493e0L;
                // The row is inserted before scheduling because its id becomes the PendingIntent
                // request code. A negative id means the insert failed, and nothing is scheduled.
                int alarmId = dbmanager.insertAlarm(alarm);
                if (alarmId < 0) {
                    Toast.makeText(activity, "\u63D0\u9192\u8BBE\u5B9A\u5931\u8D25", Toast.LENGTH_LONG).show();
                } else {
                    // Using the row id as request code gives each saved alarm its own
                    // PendingIntent, so a new alarm does not replace an earlier one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), alarmId, intent, 0);
                    alarmmanager.setRepeating(AlarmManager.RTC_WAKEUP, DateTimeUtils.getDatefromString((new StringBuilder(String.valueOf(dateTime))).append(" ").append(formatTime).toString(), "yyyy-MM-dd HH:mm").getTime(), 0x493e0L, pendingIntent);
                }
            } else {
                alarm.time = DateTimeUtils.getDatefromString((new StringBuilder(String.valueOf(dateTime))).append(" ").append(formatTime).toString(), "yyyy-MM-dd HH:mm").getTime();
                alarm.again = false;
                int alarmId = dbmanager.insertAlarm(alarm);
                if (alarmId < 0) {
                    Toast.makeText(activity, "\u63D0\u9192\u8BBE\u5B9A\u5931\u8D25", Toast.LENGTH_LONG).show();
                } else {
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), alarmId, intent, 0);
                    alarmmanager.set(AlarmManager.RTC_WAKEUP, DateTimeUtils.getDatefromString((new StringBuilder(String.valueOf(dateTime))).append(" ").append(formatTime).toString(), "yyyy-MM-dd HH:mm").getTime(), pendingIntent);
                }
            }
        } else {
            // An unexpected type shows an error toast and closes the screen without saving or
            // scheduling anything.
            Toast.makeText(activity, "\u63D0\u9192\u7C7B\u578B\u5F02\u5E38\uFF01", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
