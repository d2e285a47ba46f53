/*
 * Records a bottle feed. The user picks an amount on a horizontal wheel in 5 ml steps and a time,
 * can attach a note, and submits the record to the server. onCreate reads the "update" flag, binds
 * the views and wires every listener. On the first window focus an entrance animation plays and an
 * icon flies to view0. Submit posts either a JSON save or a multipart save-with-note, depending on
 * whether the note screen returned data through onActivityResult. Success posts
 * AddRecordFinishEvent(true) on EventBus and closes the screen; close and back post false instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.FeedMilkRecord;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Function 添加奶瓶喂养记录
 */
public class AddBottleRecordActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_bottle);

		// The flag must be read before initView, which branches on it to show the delete button
		// and load the record's previous values.
		update = getIntent().getBooleanExtra("update", false);
		
		findView();
		
		initView();
		
		// Fonts are applied last so that they reach every view inflated and bound above.
		FontManager.changeFonts(getRootView());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the brand label each time the screen returns to the foreground, so milk info
		// chosen from the scan screen appears here. While milkinfo is null the label keeps
		// whatever text it had.
		if (MilkingApplication.getInstance().milkinfo != null) {
			txt_brand.setText(MilkingApplication.getInstance().milkinfo.brand + "(" + MilkingApplication.getInstance().milkinfo.level + ")");
		}
	}

	private boolean entryAnimShown = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on the first focus gain only, so returning from the scanner or note screen
		// does not replay the entrance animation.
		if(hasFocus && !entryAnimShown){
			entryAnimShown = true;
			AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
			getRootView().startAnimation(anim_dialog_in);
			
			AnimatorSet animatorSet = new AnimatorSet();
			// The animation is started on focus rather than in onCreate because
			// getLocationInWindow and getWidth give real values only after layout. The "index"
			// extra picks the start view and defaults to 2.
			animatorSet.play(showbtn(getIntent().getIntExtra("index", 2)));
			animatorSet.start();		
		}
		
	}
	
	
	private void findView() {
		view0 =  findViewById(R.id.view0);
		view1 = findViewById(R.id.view1);
		view2 =  findViewById(R.id.view2);
		view3 =  findViewById(R.id.view3);
		icon = (ImageView) findViewById(R.id.icon);
		wheel = (WheelHorizontalView) findViewById(R.id.wheel);
		brand = (LinearLayout) findViewById(R.id.brand);
		txt_brand = (TextView) findViewById(R.id.txt_brand);
		img_submit = (ImageView) findViewById(R.id.submit);
		img_close = (ImageView) findViewById(R.id.img_close);
		txt_time = (TextView) findViewById(R.id.txt_time);
		img_suishouji = (ImageView) findViewById(R.id.suishouji);
		watervolume = (TextView)findViewById(R.id.watervolume);
		milkvolume = (TextView)findViewById(R.id.milkvolume);
		watertemputure = (TextView)findViewById(R.id.watertemputure);
		img_scan = (ImageView) findViewById(R.id.img_scan);
		img_scan0 = (ImageView) findViewById(R.id.img_scan0);
		ll_milkratio = (LinearLayout) findViewById(R.id.ll_milkratio);
		img_delete = (ImageView) findViewById(R.id.delete);
	}
	
	private void initView(){
		
		// Builds 100 labels where index i shows (i+1)*5 ml, giving 5ml to 500ml; for example,
		// index 23 becomes "120ml".
		data = new String[100];
		for (int i = 0; i < 100; i++) {
			data[i] = String.valueOf((i+1) * 5) + "ml";			
		}
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(ampmAdapter);
        wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Strips the suffix from the selected label to get the integer amount, so item 23
                // "120ml" yields 120.
                redmilkAmount = Integer.parseInt(data[wheel.getCurrentItem()].replace("ml",""));
			}
		});

		// Restores the amount from the last submit. If no label matches the stored value, the loop
		// sets nothing and the wheel keeps its current item.
		redmilkAmount = SharedPrefs.getInt("bottle_record");
		for (int i = 0; i < data.length; i++) {
			if ((redmilkAmount +"ml").equals(data[i])) {
				wheel.setCurrentItem(i);
				break;
			}			
		}
		
		// Re-reads the amount from the wheel, so redmilkAmount always equals a wheel entry even
		// when the stored value matched nothing.
		redmilkAmount = Integer.parseInt(data[wheel.getCurrentItem()].replace("ml", ""));
		
		img_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					MobclickAgent.onEvent(AddBottleRecordActivity.this, "event_17");
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				//添加数据
				 SharedPrefs.putInt("bottle_record", redmilkAmount);
				
				// fromSuishouji becomes true only after the note screen has returned data, which
				// selects the multipart upload path.
				if (fromSuishouji) {
					addRecordwithSuishouji();
				}else {
					addRecord();
				}
			}
		});
		
		img_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// False tells listeners that no record was changed.
				EventBus.getDefault().post(new AddRecordFinishEvent(false));
				finish();
			}
		});
		
		img_suishouji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					MobclickAgent.onEvent(AddBottleRecordActivity.this, "homepage_bottle_suishouji");
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				//跳转到随手记页面
				addSuishouji();
			}
		});
		
		// The default time is now. Both submit methods parse this label back with the pattern
		// yyyy-MM-dd HH:mm, so any text placed here must follow that layout.
		txt_time.setText(DateTimeUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
		txt_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					MobclickAgent.onEvent(AddBottleRecordActivity.this, "homepage_bottle_time");
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				//弹出时间选择对话框
				showDateTimePickerDailog(new Date(), new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						// Rebuilds the label from the picker values as date, a space, then time.
						// The result must still parse with yyyy-MM-dd HH:mm when the record is
						// submitted.
						txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue()) + " " 
										+ DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
						DateTimePickerDialog.dismiss();
					}
					
				});
			}
		});

		img_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					MobclickAgent.onEvent(AddBottleRecordActivity.this, "event_13");
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				//跳转到二维码信息扫描页面
				Intent intent = new Intent(AddBottleRecordActivity.this, QRCodeScanActivity.class);
				// Both scan buttons open the same scanner with the same extra; only img_scan sends
				// an analytics event.
				intent.putExtra("hasMilking", false);
				startActivity(intent);
			}
		});

		img_scan0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到二维码信息扫描页面
				Intent intent = new Intent(AddBottleRecordActivity.this, QRCodeScanActivity.class);
				intent.putExtra("hasMilking", false);
				startActivity(intent);
			}
		});

		// In update mode the delete button is shown, the previous time and amount are loaded, and
		// the note button is hidden. As a result, updates go through addRecord.
		if (update) {
			//显示删除按钮
			img_delete.setVisibility(View.VISIBLE);
			//绑定事件
			img_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//弹出对话框确定是否删除
					showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mDialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//删除记录
							deleteRecord();
							mDialog.dismiss();
						}
					});
				}
			});


			// The original time and amount are kept in beforedate and beforedata, because
			// addRecord and deleteRecord send them along with id.
			beforedate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"),"yyyy-MM-dd HH:mm");
			txt_time.setText(DateTimeUtils.getDateTime(beforedate,"yyyy-MM-dd HH:mm"));
			// If the "redmilkAmount" extra is missing, the amount falls back to 5, and the wheel
			// moves to the matching label.
			beforedata = getIntent().getIntExtra("redmilkAmount",5);
			redmilkAmount = beforedata;
			for (int i = 0; i < data.length; i++) {
				if ((redmilkAmount +"ml").equals(data[i])) {
					wheel.setCurrentItem(i);
					break;
				}
			}
			// Without an "id" extra the record id is 0.
			id = getIntent().getIntExtra("id",0);

			img_suishouji.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses what the milk labels show. With no milkinfo the Common defaults are used. When the
	 * user ratio is empty the brand's ratio is used; otherwise the user's own ratio applies.
	 */
	private void updateMilkUI() {
		int water;
		int temperature;
		float milkvalue;
		if (MilkingApplication.getInstance().milkinfo == null) {
			water = Common.DEFAULT_WATER;
			temperature = Common.DEFAULT_TEMPERATURE;
			milkvalue = Common.DEFAULT_MILK;
		}else {
			if(Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)){
				water = MilkingApplication.getInstance().milkinfo.ratioWater;
				temperature = MilkingApplication.getInstance().milkinfo.waterTemp;
				milkvalue = MilkingApplication.getInstance().milkinfo.ratioMilk;
			}else {
				water = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
				temperature = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
				milkvalue = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
			}
		}

		// Rounds the milk weight half-up to one decimal before display; for example, 8.76 becomes
		// 8.8.
		milkvalue = new BigDecimal(milkvalue).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
		watervolume.setText(water + "ml");
		milkvolume.setText(milkvalue + "g");
		watertemputure.setText(temperature + "℃");
	}

	/**
	 * 删除记录
	 */
	void deleteRecord() {
		// The body carries the group and user tokens, the first baby's id, and the record's id
		// along with its original amount and time.
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("fromType", 0);
		param.put("data", beforedata);
		param.put("happenTime", beforedate);
		param.put("id", id);
		// This request shows no loading indicator. Failure only shows a toast and the screen stays
		// open.
		HttpUtil.post(this
				, "https://www.app.example/if/feedMilk/del.htm?"
				, new StringEntity(JSON.toJSONString(param), "utf-8")
				, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						Log.d("RecordListAdapter", "getCode : " + new String(bytes));

						HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
						// HttpResultParse decides success; only then is the change announced and
						// the screen closed.
						if (HttpResultParse.parse(AddBottleRecordActivity.this, result)) {
							EventBus.getDefault().post(new AddRecordFinishEvent(true));
							finish();
						}
					}

				});
	}

	void addRecord()
	{
		showLoading(getResources().getString(R.string.addrecord_hint));
		final FeedMilkRecord feedMilkRecord = new FeedMilkRecord();
		// An update also sends the original time, amount and picture URL, so the server can match
		// the stored record.
		if (update)
		{
			feedMilkRecord.id = id;
			feedMilkRecord.beforeHappenTime = beforedate;
			feedMilkRecord.beforeData = beforedata;
			feedMilkRecord.notePictureUrl = getIntent().getStringExtra("pic");
		}
		feedMilkRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
		// The time is parsed from the label text, so it follows the yyyy-MM-dd HH:mm layout set
		// above.
		feedMilkRecord.happenTime = DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm");
		feedMilkRecord.redmilkAmount = redmilkAmount;
		feedMilkRecord.fromType = 0;
		List<FeedMilkRecord> list = new ArrayList<>();
		list.add(feedMilkRecord);



		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("username", MilkingApplication.getInstance().getLoginUser().username);
		param.put("feedMilkList", list);

		HttpUtil.post(this, "https://www.app.example/if/feedMilk/save.htm?"
				, new StringEntity(JSON.toJSONString(param), "utf-8")
				, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						Log.d(TAG, "getCode : " + new String(bytes));

						HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
						if (HttpResultParse.parse(AddBottleRecordActivity.this, result)) {
							AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
							// The record's time is attached to the event so that receivers learn
							// which moment was saved.
							addRecordFinishEvent.setDate(feedMilkRecord.happenTime);
							EventBus.getDefault().post(addRecordFinishEvent);
							finish();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						// onFinish runs after both success and failure, so the loading indicator
						// is always removed.
						dismissLoading(0);
					}
				});
	}

	/**
	 * Builds an animator that moves the icon from view1, view2 or view3 (any other index uses
	 * view2) to view0. It interpolates position and width together.
	 */
	public ValueAnimator showbtn(int index){
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(1000);
		int[] location = new int[2];
		int[] location_end = new int[2];
		int  size_startView;
		view0.getLocationInWindow(location_end);
		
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
		
		// The status bar height is subtracted from each window y, turning window coordinates into
		// the coordinates passed to setX and setY.
		final ViewAttr startAttr = new ViewAttr(location[0], location[1] - ScreenUtils.getStatusHeight(this), size_startView);
		
		
		final ViewAttr endAttr = new ViewAttr(location_end[0], location_end[1] - ScreenUtils.getStatusHeight(this), view0.getWidth());
		
		// Only one object value is given because the evaluator ignores startValue and endValue and
		// uses the captured start and end attributes.
		valueAnimator.setObjectValues(startAttr);
		// With this interpolator the fraction first dips below 0 and later passes 1. The icon
		// therefore backs away before moving, overshoots view0, and then settles.
		valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
		valueAnimator.setEvaluator(new TypeEvaluator<AddBottleRecordActivity.ViewAttr>() {
			
			@Override
			public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
				ViewAttr value = new ViewAttr();
				value.x = startAttr.x + (endAttr.x - startAttr.x) * fraction;
				value.y = startAttr.y + (endAttr.y - startAttr.y) * fraction;
				// Width changes linearly; for a start of 120, an end of 60 and a fraction of 0.5
				// it gives 120 - 60*0.5 = 90.
				value.w = startAttr.w - ((startAttr.w - endAttr.w) * fraction);
				return value;
			}
		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewAttr value = (ViewAttr)animation.getAnimatedValue();
				icon.setX(value.x);
				icon.setY(value.y);
				// The scale is the target width divided by the icon's own size; a 60 px wide icon
				// at w = 90 gets scaleX 1.5.
				icon.setScaleX(value.w / icon.getWidth());
				icon.setScaleY(value.w / icon.getHeight());						
			}
		});
		
		return valueAnimator;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back closes the screen and reports no change, then still hands the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	finish();
			EventBus.getDefault().post(new AddRecordFinishEvent(false));
        }  
        return super.onKeyDown(keyCode, event);  
    };
	
	
	/**
	 * A position and width snapshot that serves as the animated value type.
	 */
	class ViewAttr {
		public ViewAttr(){}
		public ViewAttr(float x, float y, float w) {
			this.x = x;
			this.y = y;
			this.w = w;
		}
		public float x;
		public float y;
		public float w;
	}

	ImageView icon;
	View view0, view1, view2, view3;
	WheelHorizontalView wheel;
	LinearLayout brand, ll_milkratio;
	TextView txt_brand, txt_time, milkvolume, watervolume, watertemputure;
	ImageView img_submit, img_close, img_suishouji, img_scan, img_scan0, img_delete;
	String[] data;
	/**
	 * Replaced in initView by the stored or passed amount, then aligned to a wheel label.
	 */
	int redmilkAmount = 5;

	/**
	 * Request code for the note screen, checked in onActivityResult.
	 */
	private static final int REQUEST_SUISHOUJI = 1;

	//view and data from suishouji record
	boolean fromSuishouji = false;

	/**
	 * Original amount and time of the record being edited; they are used only in update mode.
	 */
	int beforedata;
	Date beforedate;
	/**
	 * Sent to the note screen and uploaded as note.dataType.
	 */
	String dataType = "feedMilk";
	int specialStatus;
	String content = "";
	String location = "";
	Double latitude, longitude;
	/**
	 * Photo paths from the note screen. Any "add" entry is removed before upload.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<>();

	int id;
	boolean update;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Note data is taken only when the result code is RESULT_CANCELED. If the data intent or
		// the photo list is null, an NPE stops the copy partway: the earlier fields are already
		// updated but fromSuishouji stays false.
		if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
			//获取随手记返回的数据
			try
			{
				specialStatus = data.getIntExtra("specialStatus", 0);
				content = data.getStringExtra("content");
				location = data.getStringExtra("location");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				selectedPhotos.clear();
				selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
				fromSuishouji = true;
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	void addRecordwithSuishouji(){
		showLoading(getResources().getString(R.string.addrecord_hint));

		// Kept in a field so that the background thread below can pass it to HttpUtil.post.
		asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));

				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				if (HttpResultParse.parse(AddBottleRecordActivity.this, result)) {
					AddRecordFinishEvent addRecordFinishEvent = new AddRecordFinishEvent(true);
					addRecordFinishEvent.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(), "yyyy-MM-dd HH:mm"));
					EventBus.getDefault().post(addRecordFinishEvent);
					finish();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dismissLoading(0);
			}
		};

		// Runs on a new thread because every photo is decoded and written to a file before the
		// upload.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//提交数据
				RequestParams param = new RequestParams();
				param.put("feedMilk.babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
				// This path sends the time as epoch milliseconds, while addRecord sends the Date
				// inside JSON.
				param.put("feedMilk.happenTime", DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm").getTime());
				param.put("feedMilk.redmilkAmount", redmilkAmount);
				param.put("feedMilk.fromType", 0);

				param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
				param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
				param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
				param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);

				param.put("note.dataType",dataType);
				param.put("note.noteContent", content);
				// Place and coordinates are sent only when a location text exists.
				if (!TextUtils.isEmpty(location)) {
					param.put("note.place",location);
					param.put("note.longitude", longitude);
					param.put("note.latitude",latitude);
				}
				param.put("note.specialStatus", specialStatus);
				ArrayList<String> photos = selectedPhotos;
				// photos refers to the same list as selectedPhotos, so removing "add" here changes
				// the field as well.
				photos.remove("add");
				if (photos.size() > 0){
					List<File> filelist = new ArrayList<File>();
					for (int i = 0; i < photos.size(); i++) {
						// Each photo is recompressed into a file named "note" plus the current
						// milliseconds plus its index. Null results are skipped, so there can be
						// fewer files than photos.
						File file = Utils.bitmaptolocal(Utils.getimage(photos.get(i)), "note" + System.currentTimeMillis() + i);
						if (file != null) {
							filelist.add(file);
						}
					}

					File[] files = new File[filelist.size()];
					for (int i = 0; i < filelist.size(); i++) {
						files[i] = filelist.get(i);
					}

					// The pictures part is added only when at least one file was written;
					// otherwise the note goes up without images.
					if(files != null && files.length > 0){
						try {
							param.put("pictures", files);

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

				}

				HttpUtil.post(AddBottleRecordActivity.this, "https://www.app.example/if/feedMilk/saveRecordAndNote.htm?", param, asyncHttpResponseHandler);

			}
		}).start();

	}

	AsyncHttpResponseHandler asyncHttpResponseHandler;

	/**
	 * Passes the current note state so the note screen opens prefilled. Its result comes back
	 * through onActivityResult under REQUEST_SUISHOUJI.
	 */
	void addSuishouji(){
		Intent intent = new Intent(this, SuishoujiCreatActivity.class);
		intent.putExtra("fromRecord", true);
		intent.putExtra("dataType", dataType);
		intent.putExtra("content",content);
		intent.putExtra("specialStatus", specialStatus);
		intent.putExtra("location",location);
		intent.putExtra("latitude",latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("selectedPhotos", selectedPhotos);
		startActivityForResult(intent,REQUEST_SUISHOUJI);
	}
}
