/*
 * Records a body temperature reading: the user picks a value from a horizontal wheel running from
 * 35.0 to 42.0 in 0.1 steps, picks a time, and submits it to the server. When launched with the
 * "update" extra, the screen preloads time, temperature and id from the intent and can also delete
 * the record. Submit takes one of two paths: addRecord posts a JSON body, or, once the note screen
 * has returned data through onActivityResult and set fromSuishouji, addRecordwithSuishouji sends
 * form parameters plus photo files. A successful save or delete posts AddRecordFinishEvent(true)
 * on EventBus and finishes, while close and back post false. The fields fever, txt_time's text and
 * the note fields are shared state that the submit methods read when the user submits.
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
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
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
import com.alroren.milking.model.FeverRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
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

public class AddTemperatureRecordActivity extends BaseActivity {
	ImageView img_submit;
	ImageView img_close;
	ImageView img_delete;
	ImageView img_suishouji;
	ImageView icon;
	AsyncHttpResponseHandler asyncHttpResponseHandler;
	/**
	 * Set from the "update" extra; when true, initView shows the delete button, hides the note
	 * button and preloads time, temperature and id.
	 */
	boolean update;
	/**
	 * Server id of the record being edited, read from the "id" extra with 0 as the default; sent
	 * by deleteRecord and by addRecord in update mode.
	 */
	int id;
	View view0, view1, view2, view3;
	TextView txt_time;
	WheelHorizontalView wheel;
	/**
	 * Currently chosen temperature; 36.0 matches data[10], the item the wheel starts on.
	 */
	float fever = 36.0f;
	/**
	 * Wheel values, where index i holds 35.0 + 0.1 * i, giving 71 entries that end at 42.0.
	 */
	Float data[];
	// 随手记相关字段
	boolean fromSuishouji = false;
	/**
	 * Never reassigned here; passed to the note screen and sent as note.dataType.
	 */
	String dataType = "water";
	String content = "";
	String location = "";
	Double latitude;
	Double longitude;
	int specialStatus;
	/**
	 * Photo paths returned by the note screen; an entry equal to "add" is removed before upload.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<String>();
	private static final int REQUEST_SUISHOUJI = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_temperature);
		// Read before initView, because initView branches on it.
		update = getIntent().getBooleanExtra("update", false);
		findView();
		initView();
		FontManager.changeFonts(getRootView());

	}

	private boolean entryAnimShown = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Plays the intro animation on the first focus gain only, not again after returning
		// from the note screen. By then the views have been laid out, so their window positions
		// and widths are real values rather than zero.
		if (hasFocus && !entryAnimShown) {
			// Set before the animation starts, so a later focus gain skips this block.
			entryAnimShown = true;
			AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
			getRootView().startAnimation(anim_dialog_in);
			AnimatorSet animatorSet = new AnimatorSet();
			// The "index" extra chooses the view the icon starts from, and defaults to 2 when
			// absent.
			animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
			animatorSet.start();
		}
	}

	private void findView() {
		view0 = (View) findViewById(R.id.view0);
		view1 = (View) findViewById(R.id.view1);
		view2 = (View) findViewById(R.id.view2);
		view3 = (View) findViewById(R.id.view3);
		this.icon = (ImageView) findViewById(R.id.icon);
		this.img_submit = (ImageView) findViewById(R.id.submit);
		this.img_close = (ImageView) findViewById(R.id.img_close);
		this.img_suishouji = (ImageView) findViewById(R.id.suishouji);
		this.txt_time = (TextView) findViewById(R.id.txt_time);
		this.img_delete = (ImageView) findViewById(R.id.delete);
		this.wheel = (WheelHorizontalView) findViewById(R.id.wheel);
	}

	private void initView() {

		img_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(AddTemperatureRecordActivity.this, "event_33");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// fromSuishouji only becomes true after the note screen returns data, and that
				// screen can only be opened from img_suishouji, which update mode hides; so edits
				// always go through addRecord.
				if (fromSuishouji) {
					addRecordwithSuishouji();
				} else {
					addRecord();
				}
			}
		});

		img_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners get false, meaning the screen closed without saving.
				EventBus.getDefault().post(new AddRecordFinishEvent(false));
				finish();
			}
		});
		img_suishouji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(AddTemperatureRecordActivity.this, "homepage_temperature_suishouji");
				} catch (Exception e) {
					e.printStackTrace();
				}
				addSuishouji();
			}
		});
		// addRecord and addRecordwithSuishouji parse this text back with the same "yyyy-MM-dd
		// HH:mm" pattern, so any text written here must keep that format.
		txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		txt_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(AddTemperatureRecordActivity.this, "homepage_temperature_time");
				} catch (Exception e) {
					e.printStackTrace();
				}
				showDateTimePickerDailog(new Date(), new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Joins the formatted date and time with one space, e.g. "2000-01-02" + "
						// " + "08:05", which still parses under the submit pattern.
						txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(),
								picker_day.getValue())
								+ " "
								+ DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
						DateTimePickerDialog.dismiss();
					}
				});
			}
		});
		data = new Float[] { 35.0f, 35.1f, 35.2f, 35.3f, 35.4f, 35.5f, 35.6f, 35.7f, 35.8f, 35.9f, 36.0f, 36.1f, 36.2f,
				36.3f, 36.4f, 36.5f, 36.6f, 36.7f, 36.8f, 36.9f, 37.0f, 37.1f, 37.2f, 37.3f, 37.4f, 37.5f, 37.6f, 37.7f,
				37.8f, 37.9f, 38.0f, 38.1f, 38.2f, 38.3f, 38.4f, 38.5f, 38.6f, 38.7f, 38.8f, 38.9f, 39.0f, 39.1f, 39.2f,
				39.3f, 39.4f, 39.5f, 39.6f, 39.7f, 39.8f, 39.9f, 40.0f, 40.1f, 40.2f, 40.3f, 40.4f, 40.5f, 40.6f, 40.7f,
				40.8f, 40.9f, 41.0f, 41.1f, 41.2f, 41.3f, 41.4f, 41.5f, 41.6f, 41.7f, 41.8f, 41.9f, 42.0f };
		ArrayWheelAdapter<Float> ampmAdapter = new ArrayWheelAdapter<Float>(this, data);
		ampmAdapter.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(ampmAdapter);
		// Index 10 is 36.0, matching the initial value of fever.
		wheel.setCurrentItem(10);
		wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Maps the wheel position back to a value, e.g. item 25 gives 37.5.
				fever = data[wheel.getCurrentItem()];

			}
		});

		if (update) {
			img_delete.setVisibility(View.VISIBLE);
			img_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel),
							getResources().getString(R.string.submit), new OnClickListener() {

								@Override
								public void onClick(View view) {
									// The cancel button only closes the dialog.
									mDialog.dismiss();

								}
							}, new OnClickListener() {

								@Override
								public void onClick(View view) {
									// deleteRecord runs before the dialog is dismissed; its
									// network result arrives later on the callback.
									deleteRecord();
									mDialog.dismiss();

								}
							});

				}
			});

			// The "Date" extra is parsed and then formatted again with the same pattern before it
			// is shown.
			Date date = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"), "yyyy-MM-dd HH:mm");
			txt_time.setText(DateTimeUtils.getDateTime(date, "yyyy-MM-dd HH:mm"));
			// Falls back to 36 if the extra is absent.
			fever = getIntent().getFloatExtra("fever", 36f);
			for (int i = 0; i < data.length; i++) {
				// Exact float comparison: an extra of 37.5f selects index 25. If no entry matches,
				// the wheel stays on index 10 while fever keeps the intent's value.
				if (fever == data[i]) {
					wheel.setCurrentItem(i);
					break;
				}
			}
			id = getIntent().getIntExtra("id", 0);
			// Hiding the note button keeps edits on the JSON save path.
			img_suishouji.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the login user's group and user credentials, the first baby's id and this record's id
	 * as a JSON body; on a parsed success it posts a true finish event and closes.
	 */
	void deleteRecord() {
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("id", id);

		HttpUtil.post(this, "https://www.app.example/if/fever/del.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] bytes) {
						Log.d("RecordListAdapter", "getCode : " + new String(bytes));
						HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
						// The event and finish happen only when HttpResultParse.parse returns
						// true; otherwise the screen stays open.
						if (HttpResultParse.parse(AddTemperatureRecordActivity.this, result)) {
							EventBus.getDefault().post(new AddRecordFinishEvent(true));
							finish();
						}
					}

					@Override
					public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
						// On network failure a toast is shown and the screen stays open so the
						// user can retry.
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
								MilkingApplication.getInstance().getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Shows a loading dialog, builds one FeverRecord and sends it wrapped in a single-item list
	 * under "feverList" together with the user credentials.
	 */
	void addRecord() {
		showLoading(getResources().getString(R.string.addrecord_hint));
		FeverRecord record = new FeverRecord();
		if (update) {
			// Carrying the existing id and the "pic" extra into the record lets the server match
			// it to the record being edited.
			record.id = id;
			record.notePictureUrl = getIntent().getStringExtra("pic");
		}
		// Always uses the first baby in the login user's list.
		record.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
		record.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
		record.fever = fever;
		List<FeverRecord> list = new ArrayList<FeverRecord>();
		list.add(record);
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("username", MilkingApplication.getInstance().getLoginUser().username);
		param.put("feverList", list);

		HttpUtil.post(this, "https://www.app.example/if/fever/save.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] bytes) {
						Log.d(TAG, "getCode : " + new String(bytes));
						HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
						if (HttpResultParse.parse(AddTemperatureRecordActivity.this, result)) {
							AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
							// The event carries the submitted time, so receivers know which date
							// the new record belongs to.
							addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(),
									"yyyy-MM-dd HH:mm"));
							EventBus.getDefault().post(addRecordFinishEvent);
							finish();
						}
					}

					@Override
					public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
								MilkingApplication.getInstance().getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// Runs after either success or failure, so the loading dialog is closed in
						// both cases.
						dismissLoading(0);

					}

				});

	}

	/**
	 * Position of a view within the window, with the status bar height subtracted from y, plus its
	 * width; used as the value type of the entry animation.
	 */
	class ViewAttr {
		public float x, y, w;

		public ViewAttr() {
		}

		public ViewAttr(float x, float y, float w) {
			this.x = x;
			this.y = y;
			this.w = w;
		}
	}

	// 按钮位移动画
	public ValueAnimator showbtn(int index) {
		// Builds a one-second animator that moves and scales icon from the chosen start view to
		// view0. It needs laid-out views, which is why onWindowFocusChanged calls it.
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(1000);
		int[] location = new int[2];
		int[] location_end = new int[2];
		int size_startView;
		view0.getLocationInWindow(location_end);
		// Indexes 1 to 3 pick view1 to view3; any other index falls back to view2, the same as the
		// default extra.
		switch (index) {
		case 1:
			view1.getLocationInWindow(location);
			size_startView = view1.getWidth();
			break;
		case 2:
			view2.getLocationInWindow(location);
			size_startView = view2.getWidth();
			break;
		case 3:
			view3.getLocationInWindow(location);
			size_startView = view3.getWidth();
			break;
		default:
			view2.getLocationInWindow(location);
			size_startView = view2.getWidth();
			break;
		}
		// Both points move up by the status bar height before they are used with setX and setY.
		final ViewAttr startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this),
				size_startView);
		final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this),
				view0.getWidth());

		// Only one object value is given; the evaluator below ignores its startValue and endValue
		// arguments and interpolates between the captured startAttr and endAttr.
		valueAnimator.setObjectValues(startAttr);
		// This interpolator gives fractions below 0 at first and above 1 near the end, so the icon
		// first pulls back from the start view and then overshoots view0 before it settles.
		valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
		valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {
			@Override
			public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
				ViewAttr value = new ViewAttr();
				// Linear step: with start x 100, end x 300 and fraction 0.5, x is 200; with
				// fraction 1.1 during the overshoot it is 320.
				value.x = startAttr.x + (endAttr.x - startAttr.x) * (fraction);
				value.y = startAttr.y + (endAttr.y - startAttr.y) * (fraction);
				// Written as a subtraction, but equal to start + (end - start) * fraction, the
				// same form as x and y.
				value.w = startAttr.w - (startAttr.w - endAttr.w) * (fraction);
				return value;
			}
		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				ViewAttr value = (ViewAttr) animation.getAnimatedValue();
				icon.setX(value.x);
				icon.setY(value.y);
				// The scale turns the target width into a multiplier of the icon's own size, e.g.
				// w 96 on a 48-pixel icon gives scale 2.
				icon.setScaleX(value.w / icon.getWidth());
				// The Y scale divides by height, so a square icon keeps its proportions.
				icon.setScaleY(value.w / icon.getHeight());

			}
		});
		return valueAnimator;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Listeners get false because nothing was saved.
			finish();
			EventBus.getDefault().post(new AddRecordFinishEvent(false));
		}
		// Returns the base result, so the default back handling still runs after finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SUISHOUJI:
			// Data from the note screen is taken only when it returns RESULT_CANCELED.
			if (resultCode == RESULT_CANCELED) {
				try {
					// A null result intent or a missing photo list throws here; the catch then
					// skips the rest, so fromSuishouji stays false.
					specialStatus = data.getIntExtra("specialStatus", 0);
					content = data.getStringExtra("content");
					location = data.getStringExtra("location");
					latitude = data.getDoubleExtra("latitude", 0d);
					longitude = data.getDoubleExtra("longitude", 0d);
					// The list is replaced, not merged, so each visit to the note screen
					// overwrites the earlier photo choice.
					selectedPhotos.clear();
					selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
					fromSuishouji = true;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
			break;
		}
	}

	/**
	 * Creates the response handler on the calling thread, then builds the form on a new thread
	 * because each photo is decoded and written to a file before the upload.
	 */
	void addRecordwithSuishouji() {
		showLoading(getResources().getString(R.string.addrecord_hint));
		asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));
				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				if (HttpResultParse.parse(AddTemperatureRecordActivity.this, result)) {
					AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
					addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(),
							"yyyy-MM-dd HH:mm"));
					EventBus.getDefault().post(addRecordFinishEvent);
					finish();
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
						MilkingApplication.getInstance().getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dismissLoading(0);

			}

		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams param = new RequestParams();
				param.put("fever.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
				// The time is sent as epoch milliseconds, unlike the JSON path, which sends a Date
				// inside FeverRecord.
				param.put("fever.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
				param.put("fever.fever", fever);
				param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
				param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
				param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
				param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
				param.put("note.dataType", dataType);
				param.put("note.noteContent", content);
				// Place and coordinates are sent only when a location string is present; otherwise
				// all three are left out.
				if (!TextUtils.isEmpty(location)) {
					param.put("note.place", location);
					param.put("note.longitude", longitude);
					param.put("note.latitude", latitude);
				}
				param.put("note.specialStatus", specialStatus);

				ArrayList<String> photos = selectedPhotos;
				// Removes the first "add" entry from the shared selectedPhotos list itself, since
				// photos is the same object.
				photos.remove("add");
				if (photos.size() > 0) {
					File[] files;
					ArrayList<File> filelist = new ArrayList<File>();
					for (int i = 0; i < photos.size(); i++) {
						// Each path is loaded by Utils.getimage and written by Utils.bitmaptolocal
						// under "note" + current millis + index; a null file is skipped and the
						// rest still upload.
						File file = Utils.bitmaptolocal(Utils.getimage(photos.get(i)),
								"note" + System.currentTimeMillis() + i);
						if (file != null) {
							filelist.add(file);
						}
					}
					// Copies the surviving files into an array of exactly that size, which is what
					// goes under "pictures".
					files = new File[filelist.size()];
					for (int i = 0; i < filelist.size(); i++) {
						files[i] = (File) filelist.get(i);
					}
					if (files != null && files.length > 0) {
						try {
							// If the put throws FileNotFoundException, it is only logged and the
							// request is still sent, without pictures.
							param.put("pictures", files);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				// The post is issued from this background thread, and the results come back
				// through asyncHttpResponseHandler.
				HttpUtil.post(AddTemperatureRecordActivity.this, "https://www.app.example/if/fever/saveRecordAndNote.htm?", param,
						asyncHttpResponseHandler);
			}
		}).start();

	}

	void addSuishouji() {
		// Passes the current note state so the note screen opens prefilled, and its result comes
		// back to onActivityResult under REQUEST_SUISHOUJI.
		Intent intent = new Intent(this, SuishoujiCreatActivity.class);
		intent.putExtra("fromRecord", true);
		intent.putExtra("dataType", dataType);
		intent.putExtra("content", content);
		intent.putExtra("specialStatus", specialStatus);
		intent.putExtra("location", location);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("selectedPhotos", selectedPhotos);
		startActivityForResult(intent, REQUEST_SUISHOUJI);
	}
}
