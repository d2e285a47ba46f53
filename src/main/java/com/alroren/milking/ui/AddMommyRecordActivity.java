/*
 * Lets the user add, edit or delete one feeding record: either an amount in millilitres or a
 * pumping time in minutes, picked on one of two horizontal wheels chosen by a radio group, with a
 * time stamp set through a date-time dialog. onCreate reads the update flag, then findView and
 * initView bind the views, restore the last chosen values from shared preferences and, in update
 * mode, load the record passed in the Intent. Submit sends the record as JSON, or, when a note was
 * attached through the note screen, as a multipart form with pictures built on a background
 * thread. Each finish() posts an AddRecordFinishEvent on the EventBus: true after a server save or
 * delete, false on close or back.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddMommyRecordActivity extends BaseActivity {
	/**
	 * Labels for the amount wheel, built in initView; index i holds (i + 1) * 5 + "ml", so 5ml to
	 * 500ml.
	 */
	String[] data;
	/**
	 * Labels for the time wheel, index i holds (i + 1) + "min", so 1min to 59min.
	 */
	String[] data_time;
	TextView txt_time;
	/**
	 * Selects which of feedAmount or momTime is sent; it starts at 1 to match the time wheel shown
	 * first, and the radio group and update mode both rewrite it.
	 */
	int type = 1;// 0：喂奶//1:吸奶
	/**
	 * Amount in millilitres, always read back from the amount wheel's label so it equals one of
	 * the 5ml steps.
	 */
	int feedAmount = 5;
	/**
	 * Pumping time in minutes as shown on the wheel; it is multiplied by 60 before being sent, so
	 * the server gets seconds.
	 */
	int momTime = 1;
	RadioGroup rg;
	RadioButton rb_time, rb_amount;
	WheelHorizontalView wheel, wheel_time;
	/**
	 * True when the Intent asks to edit an existing record; initView then loads that record and
	 * shows the delete button.
	 */
	boolean update;

	ImageView icon, img_delete;

	View view0, view1, view2, view3;

	ImageView img_submit, img_close,img_suishouji;
	/**
	 * Set only by onActivityResult once the note screen returns; submit then takes the multipart
	 * path with the note and pictures.
	 */
	boolean fromSuishouji = false;
	/**
	 * specialStatus, dataType, content, location, latitude, longitude and selectedPhotos hold the
	 * note state that is sent to the note screen and read back from it.
	 */
	int specialStatus;
	String dataType = "water";
	String content = "";
	String location = "";
	Double latitude, longitude;
	ArrayList<String> selectedPhotos = new ArrayList<String>();
	/**
	 * Stored in a field because addRecordwithSuishouji creates it on the main thread and hands it
	 * to the background thread that posts the form.
	 */
	AsyncHttpResponseHandler asyncHttpResponseHandler;

	/**
	 * Server id of the record being edited, read from the Intent in update mode; 0 otherwise.
	 */
	int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_mommy);
		// Read before initView, which branches on this flag.
		update = getIntent().getBooleanExtra("update", false);
		findView();
		initView();
		FontManager.changeFonts(getRootView());
	}

	private boolean entryAnimShown = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// View positions and widths are only known after layout, so the animation starts here
		// rather than in onCreate. It plays on the first focus gain only, not again, for example
		// after returning from the note screen.
		if (hasFocus && !entryAnimShown) {
			entryAnimShown = true;
			// The dialog-style entry animation runs on the whole root view while the icon moves
			// from the view chosen by the "index" extra (default 2) to view0.
			AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader
					.loadAnimation(this, R.anim.dialog_in);
			getRootView().startAnimation(anim_dialog_in);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
			animatorSet.start();
		}
	}

	/**
	 * Binds every view field; initView and showbtn rely on these being set, so this must run
	 * first.
	 */
	private void findView() {
		view0 = findViewById(R.id.view0);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		icon = (ImageView) findViewById(R.id.icon);
		img_submit = (ImageView) findViewById(R.id.submit);
		img_close = (ImageView) findViewById(R.id.img_close);
		img_suishouji = (ImageView)findViewById(R.id.suishouji);
		txt_time = (TextView) findViewById(R.id.txt_time);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_time = (RadioButton) findViewById(R.id.rb_time);
		rb_amount = (RadioButton) findViewById(R.id.rb_amount);
		wheel = (WheelHorizontalView) findViewById(R.id.wheel);
		wheel_time = (WheelHorizontalView) findViewById(R.id.wheel_time);
		img_delete = (ImageView) findViewById(R.id.delete);
	}

	private void initView() {
		img_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
				MobclickAgent.onEvent(AddMommyRecordActivity.this,"event_15");
				}catch(Exception e){
					e.printStackTrace();
				}
				// Saves the last chosen value for the current type so the next opening of this
				// screen restores it; initView reads the same two keys.
				switch (type) {
				case 0:
					SharedPrefs.putInt("mommy_record_amount", feedAmount);
					break;
				case 1:
					SharedPrefs.putInt("mommy_record_time", momTime);
					break;
				}

				// A note attached through the note screen needs the multipart request; without one
				// the record goes as plain JSON.
				if(fromSuishouji){
					addRecordwithSuishouji();
				}else{
					addRecord();
				}
			}

		});
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts false so listeners know nothing was saved.
				EventBus.getDefault().post(new AddRecordFinishEvent(false));
				finish();
			}
		});
		img_suishouji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					MobclickAgent.onEvent(AddMommyRecordActivity.this,"homepage_mommy_suishouji");
					}catch(Exception e){
						e.printStackTrace();
					}
				addSuishouji();
			}
		});
		// Starts at the current minute; addRecord and both save paths parse this text back with
		// the pattern "yyyy-MM-dd HH:mm", so anything written here must keep that form.
		txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		txt_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					MobclickAgent.onEvent(AddMommyRecordActivity.this,"homepage_mommy_time");
					}catch(Exception e){
						e.printStackTrace();
					}
				// The dialog and the picker_* fields come from the base class; confirming joins
				// the formatted date and time with a space to rebuild the text the save code
				// parses.
				showDateTimePickerDailog(new Date(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txt_time.setText(DateTimeUtils.getFormatDate(
								picker_year.getValue(),
								picker_month.getValue(),
								picker_day.getValue())
								+ " "
								+ DateTimeUtils.getFormatTime(
										picker_hour.getValue(),
										picker_minute.getValue()));
						DateTimePickerDialog.dismiss();
					}
				});
			}
		});
		// Only one wheel is visible at a time, and type follows the checked button; each wheel
		// keeps its own value, so switching back and forth loses nothing.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_time.getId()) {
					wheel_time.setVisibility(View.VISIBLE);
					wheel.setVisibility(View.GONE);
					type = 1;
				}
				if (checkedId == rb_amount.getId()) {
					wheel_time.setVisibility(View.GONE);
					wheel.setVisibility(View.VISIBLE);
					type = 0;
				}
			}
		});
		data = new String[100];
		for (int i = 0; i < 100; i++) {
			data[i] = (i + 1) * 5 + "ml";
		}
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
				this, data);
		ampmAdapter.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(ampmAdapter);
		wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
								  int newValue) {
				// Reads the label at the current index rather than newValue and strips "ml"; index
				// 3 gives "20ml" and so 20.
				feedAmount = Integer.parseInt(data[wheel.getCurrentItem()]
						.replace("ml", ""));
			}
		});
		// Restores the last submitted amount: the wheel moves to the matching label, e.g. 35
		// selects index 6. A saved value with no matching label leaves the wheel where it is.
		feedAmount = SharedPrefs.getInt("mommy_record_amount");
		for (int i = 0; i < data.length; i++) {
			if ((feedAmount + "ml").equals(data[i])) {
				wheel.setCurrentItem(i);
				break;
			}
		}
		// Re-derives the amount from the wheel so it always equals a shown label, even when the
		// saved value matched none.
		feedAmount = Integer.parseInt(data[wheel.getCurrentItem()].replace("ml",
				""));

		data_time = new String[59];
		for (int i = 0; i < 59; i++) {
			data_time[i] = (i + 1) + "min";
		}
		ArrayWheelAdapter<String> ampmAdapter_time = new ArrayWheelAdapter<String>(
				this, data_time);
		ampmAdapter_time.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter_time.setItemTextResource(R.id.text);
		wheel_time.setViewAdapter(ampmAdapter_time);
		wheel_time.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
								  int newValue) {
				// Same scheme as the amount wheel: label "12min" at index 11 gives 12.
				momTime = Integer.parseInt(data_time[wheel.getCurrentItem()]
						.replace("min", ""));
			}
		});
		momTime = SharedPrefs.getInt("mommy_record_time");
		for (int i = 0; i < data_time.length; i++) {
			if ((momTime + "min").equals(data_time[i])) {
				wheel_time.setCurrentItem(i);
				break;
			}
		}
		// As with the amount, the time is read back from the wheel so a saved value outside 1 to
		// 59 cannot survive.
		momTime = Integer.parseInt(data_time[wheel_time.getCurrentItem()]
				.replace("min", ""));
		if (update) {
			img_delete.setVisibility(View.VISIBLE);
			img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks for confirmation first; only the confirm button calls deleteRecord, and
					// both buttons dismiss the dialog.
					showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel),getResources().getString(R.string.submit), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							deleteRecord();
							mDialog.dismiss();
						}
					});
				}
			});
			// The original time and value are kept in beforedate and beforedata because
			// deleteRecord and addRecord send them along with the record id.
			beforedate = DateTimeUtils.getDatefromString(
					getIntent().getStringExtra("Date"), "yyyy-MM-dd HH:mm");
			txt_time.setText(DateTimeUtils.getDateTime(beforedate,
					"yyyy-MM-dd HH:mm"));
			beforedata = getIntent().getIntExtra("feedAmount", 0);// 修改时的之前的值，如果为0则表示选择的是吸奶的记录，否则为喂奶的记录
			feedAmount = beforedata;
			// A zero amount marks a timed record, so the time wheel is shown and type set to 1;
			// feedAmount is reset to 5, the smallest wheel entry.
			if(feedAmount == 0){
				type = 1;
			    rg.check(rb_time.getId());
			    wheel_time.setVisibility(View.VISIBLE);
			    wheel.setVisibility(View.GONE);
				feedAmount = 5;
				int secs = getIntent().getIntExtra("momTime", 0);
				for (int i = 0; i < data_time.length; i++) {
					// The Intent gives seconds; they are floored to whole minutes with 0 raised to
					// 1, so 45 s selects "1min" and 150 s selects "2min". More than 59 minutes
					// matches no label and leaves the wheel as restored.
					if (((secs / 60 == 0 ? 1 : secs / 60) + "min").equals(data_time[i])) {
						wheel_time.setCurrentItem(i);
						break;
					}
				}
			}else{
				type = 0;
				rg.check(rb_amount.getId());
				wheel_time.setVisibility(View.GONE);
				wheel.setVisibility(View.VISIBLE);
				for (int i = 0; i < data.length; i++) {
					if ((feedAmount + "ml").equals(data[i])) {
						wheel.setCurrentItem(i);
					    break;
				    }
			    }
			}
			id = getIntent().getIntExtra("id",0);
			// Hiding the note button in update mode means fromSuishouji stays false, so edits
			// always take the addRecord path.
			img_suishouji.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the login credentials, the first baby's id, the record id and its original value and
	 * time as JSON; only a result accepted by HttpResultParse closes the screen with a true event,
	 * and network failure shows a toast and keeps the screen open.
	 */
	void deleteRecord(){
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser()
				.groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser()
				.groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser()
				.id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser()
				.userToken);
		param.put("babyId",MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("data",beforedata);
		param.put("happenTime",beforedate);
		param.put("id",id);
		HttpUtil.post(this, "https://www.app-host.example/if/feedBreast/del.htm?", new StringEntity(
				JSON.toJSONString(param), "utf-8"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						Log.d("RecordListAdapter",
								"getCode : " + new String(bytes));
						HttpResult result = JSON.parseObject(new String(bytes),
								HttpResult.class);
						if (!HttpResultParse.parse(AddMommyRecordActivity.this, result)) return;
						else {
							EventBus.getDefault().post(new AddRecordFinishEvent(true));
							finish();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						Toast.makeText(
								MilkingApplication.getInstance().getApplicationContext(),
								MilkingApplication.getInstance().getResources().getString(
										R.string.net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	void addRecord() {
		// The loading dialog is hidden by onFinish of the request, or directly on the early
		// returns below.
		showLoading(getResources().getString(R.string.addrecord_hint));
		FeedBreastRecord record = new FeedBreastRecord();
		// In update mode the record carries its id, original value, original time and the picture
		// URL from the Intent alongside the new values.
		if(update){
			record.id = id;
			record.beforeData = beforedata ;
			record.beforeHappenTime = beforedate;
			record.notePictureUrl =getIntent().getStringExtra("pic");
		}
		record.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
		record.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
		// Only the field for the chosen type is set; momTime is sent in seconds, so 30 minutes
		// becomes 1800.
		switch (type) {
		case 0:
			record.feedAmount = feedAmount;
			break;
		case 1:
			record.momTime = momTime * 60;
			// A non-positive time stops the save with a hint, and the loading dialog must be
			// hidden here because no request was started.
			if (record.momTime<= 0) {
				Toast.makeText(this,getResources().getString(R.string.mommy_hint),Toast.LENGTH_LONG).show();
				dismissLoading(0);
				return;
			}
			break;
		}
		List<FeedBreastRecord> list = new ArrayList<FeedBreastRecord>();
		list.add(record);

		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser()
				.groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser()
				.groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser()
				.id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser()
				.userToken);
		param.put("username", MilkingApplication.getInstance().getLoginUser()
				.username);
		// The record travels as a one-element list under "feedBreastList" together with the user's
		// credentials.
		param.put("feedBreastList", list);

		HttpUtil.post(this, "https://www.app-host.example/if/feedBreast/save.htm?", new StringEntity(
				JSON.toJSONString(param), "utf-8"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						Log.d(TAG, "getCode : " + new String(bytes));
						HttpResult result = JSON.parseObject(new String(bytes),
								HttpResult.class);
						if (!HttpResultParse.parse(AddMommyRecordActivity.this, result)){
							dismissLoading(0);
							return;
						}else {
							AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
							// The event carries the chosen time so listeners can tell which day
							// the saved record belongs to.
							addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
							EventBus.getDefault().post(addRecordFinishEvent);
							finish();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers,
							byte[] bytes, Throwable throwable) {
						Toast.makeText(
								MilkingApplication.getInstance().getApplicationContext(),
								MilkingApplication.getInstance().getResources().getString(
										R.string.net_error), Toast.LENGTH_SHORT)
								.show();
					}
					
					@Override
					public void onFinish() {
						dismissLoading(0);
					}
				});
	}

	/**
	 * Position (x, y) and width w of the animated icon; showbtn interpolates between two of these.
	 */
	class ViewAttr {
		public float x, y, w;

		public ViewAttr() {
		}

		public ViewAttr(float x, float y, float w) {
			super();
			this.x = x;
			this.y = y;
			this.w = w;
		}
	}

	int beforedata;
	Date beforedate;

	/**
	 * Builds, but does not start, a one-second animator that moves and scales the icon from view1,
	 * view2 or view3 (any other index uses view2) onto view0. Positions and widths are read from
	 * laid-out views, so it must be called after layout, as onWindowFocusChanged does.
	 */
	public ValueAnimator showbtn(int index) {
		final ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(1000);

		int[] location = new int[2];
		int[] location_end = new int[2];
		view0.getLocationInWindow(location_end);
		int size_startView = 0;
		switch (index) {
		case 1:
			view1.getLocationInWindow(location);
			size_startView =view1.getWidth();
			break;
		case 2:
			view2.getLocationInWindow(location);
			size_startView =view2.getWidth();
			break;
		case 3:
			view3.getLocationInWindow(location);
			size_startView =view3.getWidth();
			break;
		default:
			view2.getLocationInWindow(location);
			size_startView =view2.getWidth();
			break;
		}
		// Window coordinates include the status bar height, which is subtracted before the values
		// are given to setX and setY.
		final ViewAttr startAttr = new ViewAttr(location[0],location[1] - ScreenUtils.getStatusHeight(this),size_startView);
		final ViewAttr endAttr = new ViewAttr(location_end[0],location_end[1]- ScreenUtils.getStatusHeight(this),view0.getWidth());

		// The evaluator ignores the values it is handed and always works from the captured
		// startAttr and endAttr, so one object value is enough here.
		valueAnimator.setObjectValues(startAttr);
		// This interpolator lets the fraction dip below 0 and rise above 1, so the icon briefly
		// moves back and overshoots view0 before settling.
		valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());

		valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
			@Override
			public ViewAttr evaluate(float fraction, ViewAttr startValue,
					ViewAttr endValue) {
				ViewAttr value = new ViewAttr();
				value.x = startAttr.x
						+ (endAttr.x - startAttr.x) * fraction;
				value.y = startAttr.y
						+ (endAttr.y - startAttr.y) * fraction;
				// Same linear blend as x and y, written as a subtraction: start width 120, end 60
				// and fraction 0.5 give 90.
				value.w = startAttr.w
						- (startAttr.w - endAttr.w) * fraction;
				return value;
			}
		});

		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewAttr value = (ViewAttr) animation
								.getAnimatedValue();
						icon.setX(value.x);
						icon.setY(value.y);
						// The width is turned into a scale on both axes against the icon's own
						// size, e.g. width 90 on a 60-pixel icon gives scale 1.5.
						icon.setScaleX((float) value.w
								/ icon.getWidth());
						icon.setScaleY((float) value.w
								/ icon.getHeight());

					}
				});
		return valueAnimator;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen the same way as the close button, posting a false event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			EventBus.getDefault().post(new AddRecordFinishEvent(
					false));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the note state back from the note screen. A null Intent, or one without a photo
		// list, throws before fromSuishouji is set, so submit keeps the plain JSON path.
		if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
			try {
				specialStatus = data.getIntExtra("specialStatus", 0);
				content = data.getStringExtra("content");
				location = data.getStringExtra("location");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				selectedPhotos.clear();
				selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
				fromSuishouji = true;
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	private static final int REQUEST_SUISHOUJI = 1;

	/**
	 * Sends the record and its note as one multipart form; the handler is built here and the form
	 * is assembled and posted from a new thread because each picture is read and written out as a
	 * file first.
	 */
	void addRecordwithSuishouji() {
		showLoading(getResources().getString(R.string.addrecord_hint));
		asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));
				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				if (!HttpResultParse.parse(AddMommyRecordActivity.this, result)) {
				} else {
					AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
					addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
					EventBus.getDefault().post(addRecordFinishEvent);
					finish();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dismissLoading(0);
			}
		};

		//线程存图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams param = new RequestParams();

				param.put("feedBreast.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
				// Unlike the JSON path, the time is sent as epoch milliseconds.
				param.put("feedBreast.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
				switch (type) {
					case 0:
						param.put("feedBreast.feedAmount", feedAmount);
						break;
					case 1:
						param.put("feedBreast.momTime", momTime * 60);
						break;
				}
				param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
				param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
				param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
				param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);

				param.put("note.dataType", dataType);
				param.put("note.noteContent", content);
				// Place and coordinates are sent only when a location text is present.
				if (!TextUtils.isEmpty(location)) {
					param.put("note.place", location);
					param.put("note.longitude", longitude);
					param.put("note.latitude", latitude);
				}
				param.put("note.specialStatus", specialStatus);
				// This is the same list object as selectedPhotos, so removing the "add" entry also
				// changes the stored note state.
				ArrayList<String> photos = selectedPhotos;
				photos.remove("add");
				if (photos.size() > 0) {
					ArrayList<File> filelist = new ArrayList<File>();
					for (int i = 0; i < photos.size(); i++) {
						// Each file name joins the current milliseconds with the loop index so
						// names stay distinct within one run; pictures whose conversion returns
						// null are skipped.
						File file = Utils.bitmaptolocal(Utils.getimage(photos.get(i)),
								"note" + System.currentTimeMillis() + i);
						if (file != null) {
							filelist.add(file);
						}
					}
					File[] files = new File[filelist.size()];
					for (int i = 0; i < filelist.size(); i++) {
						files[i] = filelist.get(i);
					}

					if (files != null && files.length > 0) {
						try {
							param.put("pictures", files);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				HttpUtil.post(AddMommyRecordActivity.this, "https://www.app-host.example/if/feedBreast/saveRecordAndNote.htm?", param, asyncHttpResponseHandler);
			}
		}).start();
	}

	/**
	 * Sends the current note state to the note screen and waits for it under REQUEST_SUISHOUJI;
	 * onActivityResult reads the edited state back.
	 */
	void addSuishouji() {
		Intent intent = new Intent(this, SuishoujiCreatActivity.class);
		intent.putExtra("fromRecord", true);
		intent.putExtra("dataType", dataType);
		intent.putExtra("content", content);
		intent.putExtra("specialStatus", specialStatus);
		intent.putExtra("location", location);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("selectedPhotos", selectedPhotos);
		startActivityForResult(intent,REQUEST_SUISHOUJI);
	}

	/**
	 * Pads values below 10 with a leading zero for picker display: 7 becomes "07", 12 stays "12".
	 */
	class timeFormatter implements NumberPicker.Formatter {

		@Override
		public String format(int value) {
			String tmpStr = String.valueOf(value);
			if (value < 10) {
				tmpStr = "0" + tmpStr;
			}
			return tmpStr;
		}
	}
}
