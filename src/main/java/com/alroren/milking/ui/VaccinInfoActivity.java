/*
 * Shows one vaccination record passed in the launching intent and lets the user change its
 * injection date, its done state and a local reminder, or delete it on the server. onCreate runs
 * findViews, initView and initData in that order, so views and listeners exist before the record
 * fills them. vaccinInfo, db and am are set only in initData, and later handlers read them. The
 * reminder dialog writes warnType and warnTime, and updatewarn turns those two indexes into
 * AlarmManager alarms tracked in the local database. The toolbar finish action calls inject, which
 * posts the status and date and, once the server accepts them, posts an InjectEvent and closes the
 * screen.
 */
package com.alroren.milking.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.broadcastreceiver.VaccineAlarmReceiver;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Parcelbale.VaccinInfo;
import com.alroren.milking.model.VaccinInfotoInject;
import com.alroren.milking.model.VaccineWarn;
import com.alroren.milking.model.eventpojo.AddVaccinEvent;
import com.alroren.milking.model.eventpojo.InjectEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VaccinInfoActivity extends BaseActivity {

	private Toolbar toolbar;
	TextView title_toolbar;
	TextView txt_vaccine_del;
	TextView txt_name;
	TextView txt_date;
	TextView txt_desc;
	TextView txt_defendIll;
	TextView txt_care;
	TextView txt_warn;
	TextView txt_date_hint;
	ToggleButton togglebtn;
	ImageView img_zifei;
	/**
	 * Record read from the intent extra "vaccininfo". Its id keys the stored reminder and alarms,
	 * and picking a date overwrites its date.
	 */
	VaccinInfo vaccinInfo;

	AlarmManager am;
	DBManager db;
	/**
	 * Created once on first use and reused; each showing inflates a fresh layout into it.
	 */
	AlertDialog warnDialog;
	WheelVerticalView warnTypeWheel;
	WheelVerticalView warnTimeWheel;
	/**
	 * Indexes into Common.typeArray and Common.timeArray. They stay 0 unless a saved VaccineWarn
	 * exists, and the wheel listeners write them as the wheels turn, before OK or Cancel is
	 * pressed.
	 */
	int warnType;
	int warnTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccininfo);
		findViews();
		initView();
		// initData must follow findViews and initView, because it fills the views found there and
		// its setChecked calls fire the toggle listener set up in initView.
		initData();
		// Runs last so the font change covers text already set by initData.
		FontManager.changeFonts(getRootView());
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		title_toolbar = (TextView) findViewById(R.id.toolbar_title);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_desc = (TextView) findViewById(R.id.txt_desc);
		txt_defendIll = (TextView) findViewById(R.id.txt_defendIll);
		txt_care = (TextView) findViewById(R.id.txt_care);
		txt_warn = (TextView) findViewById(R.id.txt_warn);
		txt_date_hint = (TextView) findViewById(R.id.txt_date_hint);
		txt_vaccine_del = (TextView) findViewById(R.id.txt_vaccine_del);
		img_zifei = (ImageView) findViewById(R.id.img_zifei);
		togglebtn = (ToggleButton) findViewById(R.id.togglebtn);
	}

	private void initView() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title_toolbar.setText("疫苗详情");
		title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
		toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The date hint is visible only while the record is not marked done. setChecked calls in
		// initData and inject also pass through here.
		togglebtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					txt_date_hint.setVisibility(View.GONE);
				} else {
					txt_date_hint.setVisibility(View.VISIBLE);
				}
			}
		});

		txt_warn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWarnDialog(warnType, warnTime);
			}
		});

		txt_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDatePickerDailog(new Date(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Rebuilds a "yyyy-MM-dd" string from the three picker values and parses
						// it back, so the label, the record date and the hint all come from that
						// one string.
						String sdate = DateTimeUtils.getFormatDate(picker_year_date.getValue(),picker_month_date.getValue(),picker_day_date.getValue());
						Date date = DateTimeUtils.getDatefromString(sdate, "yyyy-MM-dd");
						// The new date stays local until inject reads txt_date. Alarms set earlier
						// keep their times until the reminder is saved again, because addAlarm
						// reads vaccinInfo.date.
						vaccinInfo.date = date;
						txt_date.setText(sdate);
						txt_date_hint.setText(getVaccineDateHint(DateTimeUtils.getDatefromString(txt_date.getText().toString(),"yyyy-MM-dd")));
						dismissDatePickerDialog();
					}
				});
			}
		});
		txt_vaccine_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delVaccine();
			}
		});
	}

	/**
	 * Sends a JSON body with the login credentials, the first baby's id and this record's id.
	 * babyList must not be empty, or get(0) throws before any request is sent.
	 */
	private void delVaccine() {
		com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("babyId",	MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("babyVaccineId", vaccinInfo.id);

		HttpUtil.post(this, "https://api.vendor.example/if/vaccine/delVaccine.htm?",	new StringEntity(param.toJSONString(), "utf-8"),
				new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					Log.d("VaccinActivity", "getCode : " + new String(bytes));
					HttpResult result = JSON.parseObject(new String(bytes),	HttpResult.class);
					// Only when HttpResultParse accepts the reply is AddVaccinEvent posted and the
					// screen closed; a rejected reply leaves the screen open.
					if (HttpResultParse.parse(VaccinInfoActivity.this, result)) {
						EventBus.getDefault().post(new AddVaccinEvent());
						finish();
					}
				}
				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				// Uses the application context so the toast does not depend on this activity still
				// being shown.
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
					MilkingApplication.getInstance().getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
				}
		});
	}

	/**
	 * Builds the bottom reminder picker with one wheel for the reminder type and one for the time
	 * of day, both starting at the given indexes.
	 */
	private void showWarnDialog(int type, int time) {
		final AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader
				.loadAnimation(this, R.anim.dialog_in);
		View layout = getLayoutInflater().inflate(R.layout.dialog_warn, null);
		warnTypeWheel = (WheelVerticalView) layout
				.findViewById(R.id.warntypewheel);
		warnTimeWheel = (WheelVerticalView) layout
				.findViewById(R.id.warntimewheel);
		TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
		TextView txt_ok = (TextView) layout.findViewById(R.id.txt_ok);
		ArrayWheelAdapter<String> typeAdapter = new ArrayWheelAdapter<String>(
				this, Common.typeArray);
		typeAdapter.setItemResource(R.layout.wheel_text_centered);
		typeAdapter.setItemTextResource(R.id.text);
		ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<String>(
				this, Common.timeArray);
		timeAdapter.setItemResource(R.layout.wheel_text_centered);
		timeAdapter.setItemTextResource(R.id.text);

		warnTypeWheel.setViewAdapter(typeAdapter);
		warnTimeWheel.setViewAdapter(timeAdapter);

		warnTypeWheel.setCurrentItem(type);
		warnTimeWheel.setCurrentItem(time);

		warnTypeWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				warnType = warnTypeWheel.getCurrentItem();
			}
		});

		warnTimeWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				warnTime = warnTimeWheel.getCurrentItem();
			}
		});

		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				warnDialog.dismiss();
			}
		});

		txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Label is the type text, plus a space and the time text unless type 0, which has
				// no time. updatewarn then rebuilds every alarm for this record.
				txt_warn.setText(Common.typeArray[warnType] + (warnType == 0 ? "" : (" " + Common.timeArray[warnTime])));
				updatewarn(vaccinInfo.id);
				warnDialog.dismiss();
			}
		});

		if (warnDialog == null) {
			warnDialog = new AlertDialog.Builder(this, R.style.NobackDialog)
					.create();
		}
		// show() comes before setContentView, so the custom layout replaces the content of the
		// bare dialog the builder made. The window then spans the full width, sits at the bottom
		// and dims the screen behind it to 0.55.
		warnDialog.setCanceledOnTouchOutside(false);
		Window window = warnDialog.getWindow();
		warnDialog.show();
		layout.startAnimation(anim_dialog_in);
		window.setContentView(layout);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams lp = warnDialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.dimAmount = 0.55f;
		warnDialog.getWindow().setAttributes(lp);
		warnDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Works in three steps: cancel and forget the alarms stored for this vaccine id, clear its
	 * reminder row, then schedule new alarms for warnType and save a fresh VaccineWarn. The
	 * VaccineWarn is saved even for type 0, with an empty id list.
	 */
	private void updatewarn(int id) {
		// 先删除以前闹钟
		String ids = db.findVaccineAlarmIdArray(id);
		String[] idarray = null;
		if (ids != null) {
			// Stored ids are joined with a trailing comma, such as "5,6,". split drops the
			// trailing empty piece, giving ["5","6"]; a piece that fails to parse is logged and
			// skipped.
			idarray = ids.split(",");
		}
		if (idarray != null && idarray.length > 0) {
			List<Integer> alarmids = new ArrayList<Integer>();
			for (int i = 0; i < idarray.length; i++) {
				try {
					Integer alarmid = Integer.parseInt(idarray[i]);
					alarmids.add(alarmid);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// The cancel only works if this PendingIntent matches the one addAlarm built: the same
			// receiver class and the alarm id as request code.
			Intent intent = new Intent(getApplicationContext(), VaccineAlarmReceiver.class);
			for (Integer alarmid : alarmids) {
				PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), alarmid, intent, 0);
				am.cancel(pi);
				db.deleteVaccineAlarm(alarmid);
			}
		}
		db.clearVaccineWarn(id);

		int alarm_id;
		StringBuilder alarmIdArray = new StringBuilder();
		// 开始添加新闹钟
		switch (warnType) {
		case 0: // 不提醒
			break;
		case 1: // 提前3天
			// Type 1 creates four alarms at offsets -3, -2, -1 and 0, one per day up to the
			// injection day.
			for (int i = -3; i <= 0; i++) {
				alarm_id = db.insertVaccineAlarm();
				// A negative id from insertVaccineAlarm is treated as a failed insert, so no alarm
				// is scheduled and the id is not recorded.
				if (alarm_id >= 0) {
					addAlarm(alarm_id, i);
					alarmIdArray.append(alarm_id + ",");
				}
			}
			break;
		case 2: // 提前1天
			// Type 2 creates two alarms, at offsets -1 and 0; type 3 below creates only the
			// same-day alarm.
			for (int i = -1; i <= 0; i++) {
				alarm_id = db.insertVaccineAlarm();
				if (alarm_id >= 0) {
					addAlarm(alarm_id, i);
					alarmIdArray.append(alarm_id + ",");
				}
			}
			break;
		case 3: // 仅当天
			alarm_id = db.insertVaccineAlarm();
			if (alarm_id >= 0) {
				addAlarm(alarm_id, 0);
				alarmIdArray.append(alarm_id + ",");
			}
			break;
		}
		VaccineWarn vaccineWarn = new VaccineWarn();
		vaccineWarn.vaccineId = vaccinInfo.id;
		vaccineWarn.vaccineName = vaccinInfo.name;
		vaccineWarn.injectTime = vaccinInfo.date;
		vaccineWarn.warnTime = warnTime;
		vaccineWarn.warnType = warnType;
		vaccineWarn.alarmIdArray = alarmIdArray.toString();
		db.addVaccineWarn(vaccineWarn);
	}

	/**
	 * Joins the record date as "yyyy-MM-dd" with the chosen time string and parses the result as
	 * "yyyy-MM-dd HH:mm", so each entry of Common.timeArray must fit HH:mm.
	 */
	private void addAlarm(int alarm_id, int date_offset) {
		Intent intent = new Intent(getApplicationContext(), VaccineAlarmReceiver.class);
		// Using alarm_id as the request code keeps one PendingIntent per alarm; reusing an id
		// would replace that alarm.
		PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alarm_id, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(vaccinInfo.date,	"yyyy-MM-dd")
				+ " " + Common.timeArray[warnTime], "yyyy-MM-dd HH:mm").getTime());
		// Calendar.add moves across month and year ends, so offset -3 from the 2nd of a month
		// gives a day in the month before, at the same time.
		calendar.add(Calendar.DATE, date_offset);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	/**
	 * Posts form parameters, with version 2 and a JSON array holding one VaccinInfotoInject that
	 * carries the status and date for this record.
	 */
	private void inject(final boolean checked) {
		RequestParams param = new RequestParams();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("version", 2);

		final List<VaccinInfotoInject> vaccinInfotoInjects = new ArrayList<VaccinInfotoInject>();
		final VaccinInfotoInject vaccinInfotoInject = new VaccinInfotoInject();
		vaccinInfotoInject.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
		// The date comes from txt_date, not vaccinInfo.date. If it is today, the current time
		// replaces the start-of-day value, so the time of day is sent too.
		vaccinInfotoInject.injectTime = DateTimeUtils.getDatefromString(txt_date.getText().toString(),"yyyy-MM-dd");
		if(DateTimeUtils.isSameDate(new Date(), vaccinInfotoInject.injectTime)){
			vaccinInfotoInject.injectTime = new Date();
		}
		if (checked)
			vaccinInfotoInject.status = 1;
		else
			vaccinInfotoInject.status = 0;
		vaccinInfotoInject.id = vaccinInfo.id;
		vaccinInfotoInject.vaccineId = vaccinInfo.vaccineId;
		vaccinInfotoInjects.add(vaccinInfotoInject);

		param.put("babyVaccineStr",	JSON.toJSONString(vaccinInfotoInjects));

		HttpUtil.post(this, "https://api.vendor.example/if/vaccine/setVaccineStatus.htm?", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						Log.d("VaccinActivity", "getCode : " + new String(bytes));
						HttpResult result = JSON.parseObject(new String(bytes),	HttpResult.class);
						if (!HttpResultParse.parse(VaccinInfoActivity.this, result)) {
							// If the server rejects the change or the request fails, the toggle is
							// flipped back to its state before the call.
							togglebtn.setChecked(!checked);
						} else {
							// Listeners get the record id and the new status (1 done, 0 not); then
							// the screen closes.
							EventBus.getDefault().post(new InjectEvent(vaccinInfo.id, vaccinInfotoInject.status));
							finish();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes,	Throwable throwable) {
						togglebtn.setChecked(!checked);
					}
				});
	}

	private void initData() {
		// The extra must be present; every later line reads its fields.
		vaccinInfo = getIntent().getParcelableExtra("vaccininfo");
		txt_name.setText(vaccinInfo.name);

		txt_care.setText(vaccinInfo.care);

		txt_date.setText(DateTimeUtils.getDateTime(vaccinInfo.date, "yyyy-MM-dd"));

		txt_defendIll.setText(vaccinInfo.defendIll);

		txt_desc.setText(vaccinInfo.desc);

		// Status 1 means done: the toggle starts checked and the date hint is hidden.
		if (1 == vaccinInfo.status) {
			togglebtn.setChecked(true);
			txt_date_hint.setVisibility(View.GONE);
		} else {
			togglebtn.setChecked(false);
			txt_date_hint.setVisibility(View.VISIBLE);
		}
		txt_date_hint.setText(getVaccineDateHint(DateTimeUtils.getDatefromString(txt_date.getText().toString(),"yyyy-MM-dd")));

		// 1 为自费 0 为免费
		if (1 == vaccinInfo.type) {
			// Only records with type 1 show the delete action.
			img_zifei.setVisibility(View.VISIBLE);
			txt_vaccine_del.setVisibility(View.VISIBLE);
		} else {
			img_zifei.setVisibility(View.GONE);
			txt_vaccine_del.setVisibility(View.GONE);
		}

		db = new DBManager(this);
		VaccineWarn vaccineWarn = db.findVaccineWarnById(vaccinInfo.id);
		// With a saved reminder, its indexes seed the dialog and rebuild the label the same way
		// the OK handler does.
		if (vaccineWarn != null) {
			warnType = vaccineWarn.warnType;
			warnTime = vaccineWarn.warnTime;
			txt_warn.setText(Common.typeArray[warnType]
					+ (warnType == 0 ? "" : (" " + Common.timeArray[warnTime])));
		}

		am = (AlarmManager) getSystemService(ALARM_SERVICE);
	}

	/**
	 * Builds the hint from three cases. A date before today gives the delay in days, the same day
	 * gives the today text, and a later date gives the days remaining. A ParseException from
	 * daysBetween is logged and yields an empty string.
	 */
	private String getVaccineDateHint(Date date){
		StringBuilder sInjecTime = new StringBuilder();
		// 1：date1大于date2 比较到了时间
		if (1 == DateTimeUtils.compare_date(new Date(), date) && !DateTimeUtils.isSameDate(new Date(), date)) {
			try {
				sInjecTime.append("注射疫苗已延迟" + DateTimeUtils.daysBetween(date, new Date()) + "天");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (DateTimeUtils.isSameDate(new Date(), date)) {
			sInjecTime.append(" 今天接种！");
		} else {
			try {
				sInjecTime.append("距离注射疫苗还有" + DateTimeUtils.daysBetween(date, new Date()) + "天");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return sInjecTime.toString();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_finish, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_finish) {
			// Saving sends the toggle's current state; the date comes from txt_date inside inject.
			inject(togglebtn.isChecked());
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
