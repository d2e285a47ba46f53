/*
 * Reads every stored vaccine reminder from DBManager, keeps those inside a four-day window
 * starting at today's midnight, and shows each as one line under an optional hint.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.VaccineWarn;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;

import java.util.Date;

/**
 * Opened from the vaccine reminder notification: lists the reminded vaccines that are due from
 * today to three days ahead, the span in which their alarms fire.
 */
public class VaccineAlarmActivity extends BaseActivity {

	/**
	 * One day in milliseconds, 86,400,000. The window below assumes every day has this length.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine_alarm);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		TextView txt_vaccines = (TextView) findViewById(R.id.txt_vaccines);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		txt_title.setText(R.string.vaccine_title);

		StringBuilder sb = new StringBuilder();
		// The hint line is added only when the launching intent sets the "msg" extra to true.
		if (getIntent().getBooleanExtra("msg", false)) {
			sb.append(getString(R.string.vaccine_hint)).append("\n");
		}
		// Midnight today in the default time zone, found by formatting today as yyyy-MM-dd and
		// parsing it back.
		long today = DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();
		for (VaccineWarn warn : new DBManager(this).findVaccineWarns()) {
			// Reminders with no inject time are skipped. The window runs from today's midnight T
			// up to, but not including, T plus 4 days. A shot at T plus 3 days 23:00 is listed,
			// and one at T plus 4 days is not.
			if (warn.injectTime != null && warn.injectTime.getTime() >= today
					&& warn.injectTime.getTime() < today + 4 * DAY) {
				sb.append(warn.vaccineName).append(" ")
						.append(DateTimeUtils.getDateTime(warn.injectTime, "yyyy-MM-dd")).append("\n");
			}
		}
		// trim drops the final newline. With no matching reminder and no hint, the text is empty.
		txt_vaccines.setText(sb.toString().trim());
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
