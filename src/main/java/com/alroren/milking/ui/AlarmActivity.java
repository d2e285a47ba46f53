/*
 * Shows the stored alarms in a swipeable list loaded from the local database, and opens the
 * alarm-type screen from the add button.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.alroren.milking.R;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.Alarm;
import com.alroren.milking.ui.Adapter.AlarmListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends BaseActivity {
	SwipeListView list_alarm;
	TextView txt_add;
	List<Alarm> data;
	AlarmListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		findView();
		initView();
	}

	private void findView() {
		list_alarm = (SwipeListView) findViewById(R.id.list_alarm);

		txt_add = (TextView) findViewById(R.id.alarm_add);
	}

	private void initView() {
		txt_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlarmActivity.this, AlarmTypeActivity.class);
				startActivity(intent);
			}
		});
		data = new ArrayList<Alarm>();
		// `initData` replaces `data` with the list from the database. The adapter must be built
		// after this call, or it would hold the empty list created above.
		initData();
		adapter = new AlarmListAdapter(this, data, list_alarm);
		list_alarm.setAdapter(adapter);
	}

	/**
	 * Loads the alarms once through `DBManager.findAlarms`. The list is not reloaded after adding.
	 */
	private void initData() {
		DBManager manager = new DBManager(this);
		data = manager.findAlarms();
	}
}
