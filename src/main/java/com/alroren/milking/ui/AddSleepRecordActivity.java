/*
 * Screen for creating or editing one sleep record. When the intent extra "update" is true, it
 * reads start and end times and a record id from intent strings and shows a delete button;
 * otherwise the start time is the current moment. The record is sent in one of two ways: as a JSON
 * sleep list, or as a multipart request that also carries note data (text, place, status and
 * photos) gathered from the note screen through startActivityForResult. Deletion is sent as a
 * separate JSON request. On the first window focus, the whole dialog plays an entrance animation
 * that grows it from one of three anchor views.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;
import com.alroren.milking.utils.ScreenUtils;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;

public class AddSleepRecordActivity extends BaseActivity {

	/**
	 * firstView, secondView and thirdView are the possible origins of the entrance animation, and
	 * rootView is the rectangle it grows into.
	 */
	View firstView;
	View secondView;
	View thirdView;
	View rootView;
	TextView timeText;
	TextView startTimeText;
	TextView endTimeText;
	/**
	 * In create mode endDate starts null, and both save methods leave out the end time while it is
	 * null.
	 */
	Date startDate;
	Date endDate;
	/**
	 * These stay null until onActivityResult fills them; from then on they hold 0.0 when the note
	 * screen sent no coordinates.
	 */
	Double latitude;
	Double longitude;

	/**
	 * These note fields go to the note screen, come back from it, and are uploaded by
	 * saveRecordWithNote.
	 */
	String dataType = "sleep";
	String content = "";
	String place = "";
	ArrayList<String> selectedPhotos = new ArrayList<String>();
	int specialStatus;
	/**
	 * Set only after onActivityResult has read every note extra without a NullPointerException.
	 */
	boolean hasResult = false;
	boolean isUpdate;
	/**
	 * Filled from the "id" extra, which defaults to 0, and only in update mode.
	 */
	int recordId;

	ImageView iconView;

	ImageView submitButton;
	ImageView closeButton;
	ImageView suishoujiButton;
	ImageView deleteButton;

	/**
	 * Must run before initData, which uses every view looked up here.
	 */
	private void initViews() {
		rootView = findViewById(R.id.view0);
		firstView = findViewById(R.id.view1);
		secondView = findViewById(R.id.view2);
		thirdView = findViewById(R.id.view3);
		iconView = (ImageView) findViewById(R.id.icon);
		submitButton = (ImageView) findViewById(R.id.submit);
		closeButton = (ImageView) findViewById(R.id.img_close);
		suishoujiButton = (ImageView) findViewById(R.id.suishouji);
		timeText = (TextView) findViewById(R.id.txt_time);
		startTimeText = (TextView) findViewById(R.id.txt_start);
		endTimeText = (TextView) findViewById(R.id.txt_end);
		deleteButton = (ImageView) findViewById(R.id.delete);
	}

	private void initData() {
		if (isUpdate) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new SleepDeleteClickListener(this));
			// The intent carries full "yyyy-MM-dd HH:mm" strings, but only the HH:mm part is
			// displayed.
			startDate = DateTimeUtils.getDatefromString(getIntent()
					.getStringExtra("startDate"), "yyyy-MM-dd HH:mm");
			startTimeText.setText(DateTimeUtils.getDateTime(startDate, "HH:mm"));

			endDate = DateTimeUtils.getDatefromString(
					getIntent().getStringExtra("endDate"), "yyyy-MM-dd HH:mm");
			// If no end date could be parsed, the end time falls back to now, is shown in the
			// highlight colour, and slides up 150 px into place.
			if (null == endDate) {
				endTimeText.setTextColor(getResources().getColor(
						R.color.font_color_b));
				endTimeText.setText(DateTimeUtils.getDateTime(new Date(), "HH:mm"));
				ObjectAnimator anim = ObjectAnimator.ofFloat(endTimeText,
						"translationY", 150f, 0f);
				anim.setInterpolator(new AnticipateOvershootInterpolator());
				anim.setDuration(1500).start();
				endDate = new Date();
			} else {
				endTimeText.setText(DateTimeUtils.getDateTime(endDate, "HH:mm"));
			}

			recordId = getIntent().getIntExtra("id", 0);
			// The quick-note button is hidden when editing, so openSuishouji is reachable here
			// only for new records.
			suishoujiButton.setVisibility(View.GONE);
		} else {
			// In create mode only the start time is set; the end time is left null.
			startDate = new Date();
			startTimeText.setTextColor(getResources().getColor(
					R.color.font_color_b));
			startTimeText.setText(DateTimeUtils.getDateTime(new Date(), "HH:mm"));
			ObjectAnimator anim = ObjectAnimator.ofFloat(startTimeText,
					"translationY", 150f, 0f);
			anim.setInterpolator(new AnticipateOvershootInterpolator());
			anim.setDuration(1500).start();
		}
		submitButton.setOnClickListener(new SleepSubmitClickListener(this));
		closeButton.setOnClickListener(new SleepFinishClickListener(this));
		suishoujiButton
				.setOnClickListener(new SleepQuickRecordClickListener(this));
		startTimeText
				.setOnClickListener(new SleepStartTimeClickListener(this));
		endTimeText.setOnClickListener(new SleepTimeClickListener(this));
	}

	/**
	 * 删除记录
	 */
	final void deleteRecord() {
		// All credentials come from the logged-in user, and the baby is always the first in
		// babyList, so an empty list throws IndexOutOfBoundsException.
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("id", recordId);
		try {
			// Unlike saveRecord, no loading indicator is shown before this request.
			HttpHelper.post(
					AddSleepRecordActivity.this,
					"https://www.babycare.example/if/sleep/del.htm?",
					new StringEntity(JSON.toJSONString(param), "utf-8"),
					new AddSleepRecordResponseHandler(
							AddSleepRecordActivity.this));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			// If the charset is rejected, the exception is only logged and no request is sent.
			e.printStackTrace();
		}
	}

	/**
	 * 添加记录
	 */
	final void saveRecord() {
		// One SleepRecord is wrapped in a single-element "sleepList". Its id is set only in update
		// mode, and new records keep the field's default.
		SleepRecord add = new SleepRecord();
		if (isUpdate) {
			add.id = recordId;
		}
		// babyId is read before the start-date check, so an empty babyList fails here even when
		// the toast would apply.
		add.babyId = MilkingApplication.getInstance().getLoginUser().babyList
				.get(0).id;
		// With no start time, only a toast appears: no loading dialog and no request.
		if (startDate == null) {
			Toast.makeText(AddSleepRecordActivity.this, "开始时间不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			showLoading("正在添加记录...");
			add.happenTime = startDate;
			if (endDate != null) {
				add.endTime = endDate;
			}
			List<SleepRecord> list = new ArrayList<SleepRecord>();
			list.add(add);
			JSONObject param = new JSONObject();
			param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
			param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
			param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
			param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
			param.put("username", MilkingApplication.getInstance().getLoginUser().username);
			param.put("sleepList", list);
			try {
				HttpHelper.post(
						AddSleepRecordActivity.this,
						"https://www.babycare.example/if/sleep/save.htm?",
						new StringEntity(JSON.toJSONString(param), "utf-8"),
						new AddSleepRecordDateResponseHandler(
								AddSleepRecordActivity.this));
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends sleep fields under "sleep." keys and note fields under "note." keys as form
	 * parameters, and times as epoch milliseconds from Date.getTime().
	 */
	final void saveRecordWithNote() {
		showLoading("正在添加记录...");
		RequestParams params = new RequestParams();
		params.put("sleep.babyId", MilkingApplication.getInstance().getLoginUser().babyList
				.get(0).id);

		if (startDate == null) {
			Toast.makeText(AddSleepRecordActivity.this, "开始时间不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// For example, a start Date whose getTime() is 1000 is sent as "1000".
			params.put("sleep.happenTime", startDate.getTime());
			if (endDate != null) {
				params.put("sleep.endTime", endDate.getTime());
			}
			params.put("groupId", MilkingApplication.getInstance()
					.getLoginUser().groupId);
			params.put("groupToken", MilkingApplication.getInstance()
					.getLoginUser().groupToken);
			params.put("userId", MilkingApplication.getInstance()
					.getLoginUser().id);
			params.put("userToken", MilkingApplication.getInstance()
					.getLoginUser().userToken);

			params.put("note.dataType", dataType);

			params.put("note.noteContent", content);
			// 首先判断是否包含图片和文字以外的内容并添加
			if (!TextUtils.isEmpty(place)) {
				params.put("note.place", place);
				params.put("note.longitude", longitude);
				params.put("note.latitude", latitude);
			}
			params.put("note.specialStatus", specialStatus);
			// This removes the first "add" entry from the shared field itself, so it is also gone
			// from anything openSuishouji passes later.
			selectedPhotos.remove("add");
			if (selectedPhotos.size() > 0) {
				File temp[] = new File[selectedPhotos.size()];
				for (int i = 0; i < selectedPhotos.size(); i++) {
					// Each photo is recompressed and written to a local file named "note" +
					// current millis + index; with millis 1000 and index 2, the name is
					// "note10002".
					temp[i] = Utils
							.bitmaptolocal(
									Utils.getimage(selectedPhotos.get(i)),
									"note" + System.currentTimeMillis() + i);
				}
				if (temp != null && temp.length > 0) {
					try {
						// If a file cannot be found, the error is logged and the request still
						// goes out without pictures.
						params.put("pictures", temp);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			HttpHelper.post(AddSleepRecordActivity.this,
					"https://www.babycare.example/if/sleep/saveRecordAndNote.htm?", params,
					new SleepAddRecordResponseHandler(
							AddSleepRecordActivity.this));
		}
	}

	final void openSuishouji() {
		// The current note state is passed in, so the note screen opens with whatever was gathered
		// before. Request code 1 is matched in onActivityResult.
		Intent intent = new Intent(this, SuishoujiCreatActivity.class);
		intent.putExtra("fromRecord", true);
		intent.putExtra("dataType", dataType);
		intent.putExtra("content", content);
		intent.putExtra("specialStatus", specialStatus);
		intent.putExtra("location", place);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("selectedPhotos", selectedPhotos);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Note data is accepted only for request 1 returning RESULT_CANCELED; any other result
		// leaves the fields as they were.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			try {
				specialStatus = data.getIntExtra("specialStatus", 0);
				content = data.getStringExtra("content");
				place = data.getStringExtra("location");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				selectedPhotos.clear();
				selectedPhotos.addAll(data
						.getStringArrayListExtra("selectedPhotos"));
				hasResult = true;
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sleep);
		// Read before initData, which branches on it.
		isUpdate = getIntent().getBooleanExtra("update", false);
		initViews();
		initData();
		FontUtils.changeFonts(this.getRootView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The event carries false and is posted after finish(); the key is still passed on to
			// super.
			EventBus.getDefault().post(new AddRecordFinishEvent(false));
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean entryAnimShown = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The entrance animation plays on the first focus gain only, not again, for example after
		// returning from the note screen.
		if (hasFocus && !entryAnimShown) {
			entryAnimShown = true;
			AnimationSet set = (AnimationSet) OptAnimationLoader.loadAnimation(
					AddSleepRecordActivity.this, R.anim.dialog_in);
			getRootView().startAnimation(set);
			AnimatorSet animatorSet = new AnimatorSet();
			// The "index" extra picks the origin view and defaults to 2, which is secondView.
			ValueAnimator animator = showbtn(getIntent()
					.getIntExtra("index", 2));
			animatorSet.play(animator);
			animatorSet.start();
		}
	}

	/**
	 * Builds an unstarted 1000 ms animator from the anchor view's rectangle to the dialog's
	 * rectangle. Every branch uses firstView's width as the start width, and any index other than
	 * 1 or 3 uses secondView as the origin.
	 */
	public ValueAnimator showbtn(int index) {
		ValueAnimator revealAnimator = new ValueAnimator();
		revealAnimator.setDuration(1000);

		int[] iconLocation = new int[2];
		int[] dialogLocation = new int[2];
		int circleSize = 0;

		rootView.getLocationInWindow(dialogLocation);
		switch (index) {
		case 1:
			firstView.getLocationInWindow(iconLocation);
			circleSize = firstView.getWidth();
			break;
		case 2:
			secondView.getLocationInWindow(iconLocation);
			circleSize = firstView.getWidth();
			break;
		case 3:
			thirdView.getLocationInWindow(iconLocation);
			circleSize = firstView.getWidth();
			break;
		default:
			secondView.getLocationInWindow(iconLocation);
			circleSize = firstView.getWidth();
			break;
		}

		// Window y-coordinates have the status bar height subtracted; for example, a view at
		// window y 400 with a 50 px status bar gives top 350.
		final WindowRect startRect = new WindowRect(iconLocation[0],
				iconLocation[1]
						- ScreenUtils.getStatusHeight(AddSleepRecordActivity.this),
				circleSize);
		final WindowRect endRect = new WindowRect(dialogLocation[0],
				dialogLocation[1]
						- ScreenUtils.getStatusHeight(AddSleepRecordActivity.this),
				rootView.getWidth());

		// Only startRect is given as the object value; the evaluator receives both rectangles
		// through its constructor, and the update listener applies each frame.
		revealAnimator.setObjectValues(startRect);

		revealAnimator
				.setInterpolator(new AnticipateOvershootInterpolator());
		revealAnimator.setEvaluator(new SleepRecordPointEvaluator(this,startRect,
				endRect));
		revealAnimator.addUpdateListener(new SleepAnimatorUpdateListener(this));
		return revealAnimator;
	}

	/**
	 * Mutable holder for a left, top and width in pixels. It is an inner class, so each instance
	 * is tied to this activity.
	 */
	class WindowRect {
		public float left, top, width;

		public WindowRect() {

		}

		public WindowRect(float left, float top, float width) {
			this.left = left;
			this.top = top;
			this.width = width;
		}
	}

}
