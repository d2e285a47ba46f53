/*
 * Lets the user pick a weight on a horizontal wheel and a date-time, then saves, updates or
 * deletes a growth record on the server. The wheel's selection keeps the `weight` field current,
 * and submit chooses between a JSON save and a multipart save. The multipart save also carries a
 * note that a separate editor screen returns through `onActivityResult`, which sets
 * `fromSuishouji`. When the intent carries `update`, the screen is pre-filled from the intent
 * extras and offers deletion. Each exit posts an `AddRecordFinishEvent` on the default EventBus:
 * true after a server success, false on close or back.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddWeightActivity extends BaseActivity {
	ImageView icon;
	ImageView img_submit;
	WheelHorizontalView wheel;
	TextView txt_time;
	ImageView img_delete;
	ImageView img_close;
	String[] data;
	/**
	 * Current weight in the wheel's units. It is overwritten from the wheel in `initView`, so this
	 * starting value only matters until then.
	 */
	float weight = 10;
	/**
	 * Time of the record being edited, parsed from the "Date" extra. It is set only in update mode
	 * and is sent as `growTime` by `deleteRecord`.
	 */
	Date beforedate;
	boolean update;
	/**
	 * Server id of the record being edited, from the "id" extra (default 0). It is used only when
	 * `update` is true.
	 */
	int id;
	ImageView img_suishouji;
	private static final int REQUEST_SUISHOUJI = 1;
	/**
	 * Set to true only after the note editor returns its data. It switches submit to the multipart
	 * request that carries the note.
	 */
	boolean fromSuishouji = false;
	int specialStatus;
	String dataType = "water";
	String content = "";
	String location = "";
	/**
	 * Photo paths returned by the note editor. They are sent back to the editor when it is
	 * reopened, so earlier choices are kept.
	 */
	ArrayList<String> selectedPhotos = new ArrayList();
	Double latitude;
	Double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_weight);
		update = getIntent().getBooleanExtra("update", false);
		findView();
		initView();
		FontManager.changeFonts(getRootView());
	}

	private void findView() {
		icon = (ImageView) findViewById(R.id.icon);
		wheel = (WheelHorizontalView) findViewById(R.id.wheel);
		img_submit = (ImageView) findViewById(R.id.submit);
		txt_time = (TextView) findViewById(R.id.txt_time);
		img_delete = (ImageView) findViewById(R.id.delete);
		img_close = (ImageView) findViewById(R.id.img_close);
		img_suishouji = (ImageView) findViewById(R.id.suishouji);
	}

	/**
	 * Builds the wheel values and wires every button. In update mode it then overrides the default
	 * time and wheel position with the record being edited.
	 */
	private void initView() {

		// Builds 491 labels from 1.0 to 50.0 in 0.1 steps, using US symbols so the decimal point
		// is always '.'. Index i holds 1.0 + 0.1·i, so index 90 is "10.0" and index 490 is "50.0".
		data = new String[491];
		DecimalFormat format = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
		for (int i = 0; i < 491; i++) {
			data[i] = "" + format.format(1.0d + 0.1d * i);
		}
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(this, data);
		ampmAdapter.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(ampmAdapter);
		wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Re-reads the label at the current item rather than using `newValue`, and parses
				// it back to a float.
				weight = Float.parseFloat(data[wheel.getCurrentItem()].replace("kg", ""));
			}
		});
		// Default position is index 90 (10.0). It is replaced below if a saved label matches.
		wheel.setCurrentItem(90);
		String weight_last = SharedPrefs.getString("weight_record");
		for (int i = 0; i < data.length; i++) {
			// The saved value is compared as an exact string against each label. If nothing is
			// stored, the concatenation yields "null", which matches no label and keeps index 90.
			if ((weight_last + "").equals(data[i])) {
				wheel.setCurrentItem(i);
				break;
			}
		}
		// Reads the weight explicitly, so `weight` is correct even when the selection was set in
		// code.
		weight = Float.parseFloat(data[wheel.getCurrentItem()].replace("kg", ""));
		img_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 埋点
				try {
					MobclickAgent.onEvent(AddWeightActivity.this, "event_23");
				} catch (Exception e) {
					e.printStackTrace();
				}


				// Stores the chosen label so the next opening of this screen starts at the same
				// position.
				SharedPrefs.putString("weight_record", data[wheel.getCurrentItem()].replace("kg", ""));
				if (fromSuishouji)
					addRecordwithSuishouji();
				else
					addRecord();
			}
		});
		txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		txt_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDateTimePickerDailog(new Date(), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Rebuilds the text in the same "yyyy-MM-dd HH:mm" form that the save
						// methods parse back into a Date.
						txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue()) + " "
								+ DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
						DateTimePickerDialog.dismiss();
					}
				});
			}
		});
		img_suishouji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSuishouji();
			}
		});
		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EventBus.getDefault().post(new AddRecordFinishEvent(false));
				finish();
			}
		});
		// Edit mode hides the note button, so a record being edited is always saved through
		// `addRecord`.
		if (update) {
			img_suishouji.setVisibility(View.GONE);
			img_delete.setVisibility(View.VISIBLE);
			img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel),
							getResources().getString(R.string.submit), new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									mDialog.dismiss();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									deleteRecord();
									mDialog.dismiss();
								}
							});
				}
			});
			beforedate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"), "yyyy-MM-dd HH:mm");
			txt_time.setText(DateTimeUtils.getDateTime(beforedate, "yyyy-MM-dd HH:mm"));
			// Converts the stored weight back to a wheel index: round((w − 1) / 0.1). For example,
			// 12.3 becomes 113.0, which selects "12.3". Here `weight` depends on the wheel's
			// changing listener to follow this new position.
			wheel.setCurrentItem(
					new BigDecimal((getIntent().getFloatExtra("weight", 10) - 1) / 0.1f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

			id = getIntent().getIntExtra("id", 0);
		}
	}

	/**
	 * Posts a JSON delete request identified by record id, together with the login credentials and
	 * the first baby's id. On a parsed success it reports true and closes the screen; on a network
	 * failure it only shows a toast.
	 */
	private void deleteRecord() {
		JSONObject params = new JSONObject();
		params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);

		params.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		params.put("growTime", beforedate);
		params.put("weight", weight);
		params.put("height", 0);
		params.put("head", 0);
		params.put("id", id);
		HttpUtil.post(AddWeightActivity.this, "https://www.babyapp.example/if/grow/del.htm?" + Common.getCommonUrlParam()
				, new StringEntity(JSON.toJSONString(params), "utf-8"), new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
								MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.d("Grow_Del", "getCode : " + new String(arg2));
						HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
						if (HttpResultParse.parse(AddWeightActivity.this, result)) {
							EventBus.getDefault().post(new AddRecordFinishEvent(true));
							finish();
						}
					}
				});
	}

	/**
	 * Saves one `GrowRecord` as a JSON body. Its time is parsed from `txt_time`'s text, so that
	 * text must stay in "yyyy-MM-dd HH:mm" form.
	 */
	void addRecord() {
		showLoading(getResources().getString(R.string.addrecord_hint));
		GrowRecord record = new GrowRecord();
		// The id is set only when editing. A new record goes out without one.
		if (update)
			record.id = id;
		record.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
		record.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
		record.weight = weight;
		List<GrowRecord> growList = new ArrayList<GrowRecord>();
		growList.add(record);
		JSONObject params = new JSONObject();
		params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		params.put("username", MilkingApplication.getInstance().getLoginUser().username);
		params.put("growList", growList);
		HttpUtil.post(AddWeightActivity.this, "https://www.babyapp.example/if/grow/save.htm?",
				new StringEntity(JSON.toJSONString(params), "utf-8"), new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
								MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the loading indicator shown at
						// the start is always removed.
						dismissLoading(0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.d(TAG, "getCode : " + new String(arg2));
						HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
						if (HttpResultParse.parse(AddWeightActivity.this, result)) {
							// On success a `GrowEvent` is posted, and then a finish event carrying
							// the record's date.
							EventBus.getDefault().post(new GrowEvent(1));
							AddRecordFinishEvent event = new AddRecordFinishEvent(true);
							event.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
							EventBus.getDefault().post(event);
							finish();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Note data is taken only when the editor ends with `RESULT_CANCELED`. If the result
		// intent is null, the NPE is caught and `fromSuishouji` stays false.
		if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
			try {
				specialStatus = data.getIntExtra("specialStatus", 0);
				content = data.getStringExtra("content");
				location = data.getStringExtra("location");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				selectedPhotos.clear();
				// If the photo list extra is absent, this throws after the list was cleared, so
				// the caught NPE leaves the flag unset.
				selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
				fromSuishouji = true;

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the grow record and the note as one multipart form. Unlike the JSON path, the time is
	 * sent as epoch milliseconds.
	 */
	void addRecordwithSuishouji() {
		showLoading(getResources().getString(R.string.addrecord_hint));
		RequestParams params = new RequestParams();
		params.put("grow.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		params.put("grow.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm").getTime());
		params.put("grow.weight", weight);

		//用户信息
		params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		//随手记信息
		params.put("note.dataType", dataType);
		params.put("note.noteContent", content);
		// Place and coordinates are sent only when a location text exists. Otherwise the 0
		// defaults from the editor are not sent.
		if (!TextUtils.isEmpty(location)) {
			params.put("note.place", location);
			params.put("note.longitude", longitude);
			params.put("note.latitude", latitude);
		}
		params.put("note.specialStatus", specialStatus);
		// Drops any "add" entry from the path list before counting and converting photos.
		selectedPhotos.remove("add");
		if (selectedPhotos.size() > 0) {
			File[] pictures = new File[selectedPhotos.size()];
			for (int i = 0; i < selectedPhotos.size(); i++) {
				Bitmap bit = Utils.getimage(selectedPhotos.get(i));
				// Each photo is decoded and rewritten to a new local file. The name combines the
				// current millis with the index i, so files written in the same millisecond still
				// differ.
				File pic = Utils.bitmaptolocal(bit, "note" + System.currentTimeMillis() + i);
				pictures[i] = pic;
			}
			if (pictures != null && pictures.length > 0) {
				try {
					params.put("pictures", pictures);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		HttpUtil.post(AddWeightActivity.this, "https://www.babyapp.example/if/grow/saveRecordAndNote.htm?", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
						MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFinish() {
				dismissLoading(0);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				Log.d(TAG, "getCode : " + new String(arg2));
				HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
				if (HttpResultParse.parse(AddWeightActivity.this, result)) {
					AddRecordFinishEvent event = new AddRecordFinishEvent(true);
					event.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
					EventBus.getDefault().post(event);
					finish();
				}
			}
		});
	}

	/**
	 * Opens the note editor pre-filled with the current note state. Its result comes back through
	 * `onActivityResult` with `REQUEST_SUISHOUJI`.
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
		startActivityForResult(intent, REQUEST_SUISHOUJI);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts a false finish event, just as the close button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			EventBus.getDefault().post(new AddRecordFinishEvent(false));
		}
		return super.onKeyDown(keyCode, event);
	}

}
