/*
 * Schedules a one-time or repeating reminder at a picked time. The reminder type comes from the
 * "type" intent extra. On submit, the alarm is stored in the local database, and the row id
 * returned becomes the `PendingIntent` request code for an `AlarmManager` wake-up that opens
 * `AlarmAlertActivity` with a message chosen by type.
 */
package com.alroren.milking.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.Alarm;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.Date;

public class AlarmTimeActivity extends BaseActivity {
	TimePicker timePicker;
	ToggleButton btn_again;
	TextView txt_submit;
	/**
	 * Reminder kind, valid only from 1 to 10. The default of 0 counts as invalid.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_time);
		type = getIntent().getIntExtra("type", 0);
		findView();
		initView();
	}

	private void findView() {
		timePicker = (TimePicker) findViewById(R.id.timepicker);
		btn_again = (ToggleButton) findViewById(R.id.btn_again);
		txt_submit = (TextView) findViewById(R.id.txt_submit);
	}

	private void initView() {
		txt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String time = DateTimeUtils.getFormatTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				String date = DateTimeUtils.getDateTime(new Date(), "yyyy-MM-dd");
				// Example: picking 07:30 when the clock reads 09:00 gives a time already past, so
				// the date moves to tomorrow.
				if (DateTimeUtils.getDatefromString(date + " " + time, "yyyy-MM-dd HH:mm").getTime() < System.currentTimeMillis()) {
					Calendar tomorrow = Calendar.getInstance();
					tomorrow.add(Calendar.DAY_OF_MONTH, 1);
					date = DateTimeUtils.getDateTime(tomorrow.getTime(), "yyyy-MM-dd");
				}
				DBManager db = new DBManager(AlarmTimeActivity.this);
				Alarm alarm = new Alarm();
				alarm.userid = MilkingApplication.getInstance().getLoginUser().id;
				// An out-of-range type shows an error and closes the screen without storing or
				// scheduling anything.
				if (type < 1 || type > 10) {
					Toast.makeText(AlarmTimeActivity.this, getResources().getString(R.string.alarm_error), Toast.LENGTH_LONG).show();
					finish();
				} else {
					alarm.type = type;

					Intent intent = new Intent(getApplicationContext(), AlarmAlertActivity.class);
					switch (type) {
					case 1:
						intent.putExtra("msg", "母乳");
						break;
					case 2:
						intent.putExtra("msg", "奶瓶");
						break;
					case 3:
						intent.putExtra("msg", "辅食");
						break;
					case 4:
						intent.putExtra("msg", "换尿布");
						break;
					case 5:
						intent.putExtra("msg", "睡觉");
						break;
					case 6:
						intent.putExtra("msg", "一键冲奶");
						break;
					case 7:
						intent.putExtra("msg", "洗澡");
						break;
					case 8:
						intent.putExtra("msg", "量体温");
						break;
					case 9:
						intent.putExtra("msg", "吃药");
						break;
					case 10:
						intent.putExtra("msg", "遛弯");
						break;
					}
					// The alarm fires at the picked hour and minute. The date part is the current
					// day, or the next day if that time has already passed.
					AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					int id = 0;
					if (btn_again.isChecked()) {
						alarm.time = DateTimeUtils.getDatefromString(date + " " + time, "yyyy-MM-dd HH:mm").getTime();
						alarm.again = true;
						// Repeat interval of 5 minutes, which is 300000 ms.
						alarm.againtime = 5 * 60 * 1000L;
						id = db.insertAlarm(alarm);
						// A negative id means the insert failed. Then no alarm is scheduled, only
						// a toast is shown.
						if (id < 0)
							Toast.makeText(AlarmTimeActivity.this, getResources().getString(R.string.alarm_failed), Toast.LENGTH_LONG).show();
						else {
							// Using the database id as the request code gives each stored alarm
							// its own `PendingIntent`, so one alarm does not replace another.
							PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), id, intent, 0);
							// Fires first at the picked time, then again every `againtime`
							// milliseconds.
							am.setRepeating(AlarmManager.RTC_WAKEUP,
									DateTimeUtils.getDatefromString(date + " " + time, "yyyy-MM-dd HH:mm").getTime(), alarm.againtime, pi);
						}
					} else {
						alarm.time = DateTimeUtils.getDatefromString(date + " " + time, "yyyy-MM-dd HH:mm").getTime();
						alarm.again = false;
						id = db.insertAlarm(alarm);
						if (id < 0)
							Toast.makeText(AlarmTimeActivity.this, getResources().getString(R.string.alarm_failed), Toast.LENGTH_LONG).show();
						else {
							PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), id, intent, 0);
							am.set(AlarmManager.RTC_WAKEUP, DateTimeUtils.getDatefromString(date + " " + time, "yyyy-MM-dd HH:mm").getTime(), pi);
						}
					}
				}
			}
		});
	}

}
