package com.alroren.milking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;

/**
 * The ringing screen of a reminder set in AlarmTimeActivity: shows the reminder's "msg" and plays
 * the alert sound until it is closed.
 */
public class AlarmAlertActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_alert);
		TextView txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_msg.setText(getIntent().getStringExtra("msg"));
		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MilkingApplication.getInstance().getMediaService().playAlertSoundAndVibrate();
	}

	@Override
	protected void onDestroy() {
		MilkingApplication.getInstance().getMediaService().stop();
		super.onDestroy();
	}
}
