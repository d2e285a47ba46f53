/*
 * Edits one existing feed-milk record whose time, amount and id arrive as intent extras. A
 * horizontal wheel picks an amount from 5 to 500 ml, and each change recomputes the powder weight
 * from a grams-per-ml ratio set by updateMilkUI. Submit posts the edited record, with its original
 * amount and time, to the save endpoint. Delete, once confirmed, posts the original values to the
 * delete endpoint. Both post an AddRecordFinishEvent and finish on success. On first window focus
 * the layout plays a dialog-in animation while an icon flies from one of view1..view3 onto view0.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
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
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UpdateMilkingRecordActivity extends BaseActivity {
	
	
	View view0,view1,view2,view3;
	ImageView icon;
	
	WheelHorizontalView wheel;
	ImageView img_submit,img_close,img_suishouji;
	TextView txt_time,watervolume,milkvolume,watertemputure;
	LinearLayout ll_milkratio;
	/**
	 * Currently chosen amount in ml; starts at the intent's amount and then follows the wheel.
	 */
	int redmilkAmount=5;
	String [] data;
	private static final int REQUEST_SUISHOUJI = 1;
	int specialStatus;
	boolean fromSuishouji =false;
	String dataType="feedMilk";
	String content="";
	String location="";
	Double latitude,longitude;
	ArrayList<String> selectedPhotos = new ArrayList<String>();
	ImageView img_delete;
	/**
	 * Amount and time the record had when the screen opened; they are sent unchanged with both
	 * save and delete, whatever the user edits.
	 */
	int beforedata;
	Date beforedate;
	int id;
	/**
	 * Grams of powder per ml of water, set in updateMilkUI; it stays 0 until that method runs.
	 */
	float ratio;
	/**
	 * Guards the entry animation so it runs once, not every time focus comes back after a dialog.
	 */
	boolean entryAnimPlayed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_milking);
		// findView must run before initView, which uses every view field it fills.
		findView();
		initView();
		FontManager.changeFonts(getRootView());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// View positions are only known after layout, so the fly-in is started here rather than in
		// onCreate.
		if (hasFocus && !entryAnimPlayed) {
			entryAnimPlayed = true;
			AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
			getRootView().startAnimation(anim_dialog_in);
			AnimatorSet animatorSet = new AnimatorSet();
			// The "index" extra chooses the start view; a missing extra falls back to 2.
			animatorSet.play(showbtn(this.getIntent().getIntExtra("index",2)));
			animatorSet.start();
		}
	}

	private void findView(){
		
		view0 = findViewById(R.id.view0);//中心点
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		
		icon = (ImageView) findViewById(R.id.icon);
		wheel= (WheelHorizontalView) this.findViewById(R.id.wheel);
		img_submit=(ImageView)this.findViewById(R.id.submit);
		
		img_close=(ImageView)this.findViewById(R.id.img_close);
		txt_time=(TextView)this.findViewById(R.id.txt_time);
		
		watervolume=(TextView)this.findViewById(R.id.watervolume);
		milkvolume=(TextView)this.findViewById(R.id.milkvolume);
		watertemputure=(TextView)this.findViewById(R.id.watertemputure);
		ll_milkratio=(LinearLayout)this.findViewById(R.id.ll_milkratio);
		img_delete=(ImageView)this.findViewById(R.id.delete);
	}
	
	private void initView() {

		// Entry i holds (i+5)+"ml", so index 0 is "5ml" and index 495 is "500ml".
		data=new String[496];//500ml
		for(int i=0;i<data.length;i++)
		{
			data[i]=(i+5)+"ml";
		}
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(this,data);
		ampmAdapter.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(ampmAdapter);
		wheel.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(AbstractWheel wheel, int oldValue,int newValue) {
					// Reads the wheel's current item and strips the unit, e.g. "120ml" gives 120.
					redmilkAmount=Integer.parseInt(data[wheel.getCurrentItem()].replace("ml",""));
					updateMilkNow();
				}});
		img_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addRecord();
			}
		});
		img_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing sends no request, but still posts a finish event with true.
				EventBus.getDefault().post(new AddRecordFinishEvent(true));
				finish();
			}
		});
		txt_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens at the current time, not the record's time. addRecord and its
				// success handler parse this text with pattern yyyy-MM-dd HH:mm, so the picker
				// output has to keep that shape.
				showDateTimePickerDailog(new Date(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						txt_time.setText(DateTimeUtils.getFormatDate(picker_year.getValue(), picker_month.getValue(), picker_day.getValue())+" "+DateTimeUtils.getFormatTime(picker_hour.getValue(), picker_minute.getValue()));
						DateTimePickerDialog.dismiss();
					}
				});
			}
		});
		img_delete.setVisibility(View.VISIBLE);
		img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAlertDailog(getResources().getString(R.string.delrecord_hint), getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the delete, then closes the confirmation dialog without waiting
						// for the reply.
						deleteRecord();
						mDialog.dismiss();
					}
				});
			}
		});
		beforedate=DateTimeUtils.getDatefromString(getIntent().getStringExtra("Date"),"yyyy-MM-dd HH:mm");
		txt_time.setText(DateTimeUtils.getDateTime(beforedate, "yyyy-MM-dd HH:mm"));
		beforedata=getIntent().getIntExtra("redmilkAmount", 5);
		redmilkAmount=beforedata;
		// Finds the wheel item whose text equals the amount, e.g. 120 matches data[115]. An amount
		// outside 5..500 finds no match, so the wheel keeps its default item while redmilkAmount
		// keeps the intent value.
		for(int i=0;i<data.length;i++)
		{
			if((redmilkAmount+"ml").equals(data[i]))
			{
				wheel.setCurrentItem(i);
				break;
			}
		}
		id=getIntent().getIntExtra("id", 0);
		// Runs last so ratio is set and both labels show the selected amount.
		updateMilkUI();
	}
	
	private void updateMilkNow()
    {
    	watervolume.setText(redmilkAmount+"ml");
    	// Weight is amount times ratio, rounded half-up to one decimal. With 120 ml and ratio
    	// 4.4/30, 120*0.14667 = 17.6, shown as "17.6g".
    	milkvolume.setText(new BigDecimal(redmilkAmount*ratio).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"g");
    }
    
    private void updateMilkUI()
    {
    	int ratioWater;
    	int waterTemp;
    	float ratioMilk;
    	// Ratio source by priority: Common defaults when there is no milkinfo, milkinfo's own
    	// values when Utils.ratioisEmpty reports userRatio empty, and userRatio otherwise.
    	if( MilkingApplication.getInstance().milkinfo==null)
    	{
    		ratioWater=Common.DEFAULT_WATER;
    		waterTemp=Common.DEFAULT_TEMPERATURE;
    		ratioMilk=Common.DEFAULT_MILK;
    	}
    	else if(Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio))
    	{
    		ratioWater=MilkingApplication.getInstance().milkinfo.ratioWater;
    		waterTemp=MilkingApplication.getInstance().milkinfo.waterTemp;
    		ratioMilk=MilkingApplication.getInstance().milkinfo.ratioMilk;
    	}
    	else
    	{
    		ratioWater=MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
    		waterTemp=MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
    		ratioMilk=MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
    	}
    	// The milk weight is rounded to one decimal before the division, so the ratio uses the
    	// value shown on screen.
    	ratioMilk=new BigDecimal(ratioMilk).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    	watervolume.setText(ratioWater+"ml");
    	milkvolume.setText(ratioMilk+"g");
    	watertemputure.setText(waterTemp+"℃");
    	// Float divided by int is float division; e.g. 4.4 g per 30 ml gives about 0.1467 g per
    	// ml.
    	ratio=ratioMilk/ratioWater;
    	// Overwrites the reference amounts shown just above with values for the selected amount.
    	updateMilkNow();
    }

	void deleteRecord() {
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		// Always targets the first baby in the logged-in user's list.
		param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("fromType", 1);
		// Identifies the record by its id plus the time and amount it was opened with, not any
		// edited values.
		param.put("happenTime", beforedate);
		param.put("data", beforedata);
		param.put("id", id);
		HttpUtil.post(this,"https://www.milkapp.example/if/feedMilk/del.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("RecordListAdapter", "getCode : "+new String(responseBody));
				HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
				// Only when HttpResultParse accepts the reply does the screen notify listeners and
				// close; otherwise it stays open.
				if(HttpResultParse.parse(UpdateMilkingRecordActivity.this, result))
				{
					EventBus.getDefault().post(new AddRecordFinishEvent(true));
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On network failure the screen stays open with a short error toast.
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		});
	}
	void addRecord() {
		// The loading indicator is dismissed in onFinish, which runs after either success or
		// failure.
		showLoading(getResources().getString(R.string.addrecord_hint));
		FeedMilkRecord feedMilkRecord = new FeedMilkRecord();
		feedMilkRecord.id=id;
		feedMilkRecord.beforeData=beforedata;
		feedMilkRecord.beforeHappenTime=beforedate;
		// The record carries both the new time and amount and the previous ones.
		feedMilkRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
		feedMilkRecord.happenTime=DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm");
		feedMilkRecord.redmilkAmount = redmilkAmount;
		feedMilkRecord.fromType = 1;
		
		// The request always carries a list of exactly one record.
		List<FeedMilkRecord> list = new ArrayList<FeedMilkRecord>();
		list.add(feedMilkRecord);
		
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("username", MilkingApplication.getInstance().getLoginUser().username);
		param.put("feedMilkList", list);
		HttpUtil.post(this,"https://www.milkapp.example/if/feedMilk/save.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d(TAG, "getCode : "+new String(responseBody));
				HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
				if(HttpResultParse.parse(UpdateMilkingRecordActivity.this, result))
				{
					AddRecordFinishEvent event =new AddRecordFinishEvent(true);
					// The event carries the edited time, parsed again from the label.
					event.setDate(DateTimeUtils.getDatefromString(txt_time.getText().toString(),"yyyy-MM-dd HH:mm"));
					EventBus.getDefault().post(event );
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dismissLoading(0);
			}
		});
	}
	
	public ValueAnimator showbtn(int index)
	{
		ValueAnimator valueAnimator = new ValueAnimator();
		// The animator has only a start object value; the custom evaluator ignores its start and
		// end arguments and uses the captured startAttr and endAttr.
		valueAnimator.setDuration(1000L);
		int [] location = new int [2];
		int [] location_end = new int [2];
		view0.getLocationInWindow(location_end);
		switch (index) {
		case 1:
			view1.getLocationInWindow(location);
			break;
		case 2:
			view2.getLocationInWindow(location);
			break;
		case 3:
			view3.getLocationInWindow(location);
			break;
		// Any index other than 1, 2 or 3 starts from view2, like the default.
		default:
			view2.getLocationInWindow(location);
			break;
		}
		// Window coordinates minus the status bar height put positions in the same frame as
		// setX/setY below. The start width is always view1's, whichever view gives the start
		// position.
		final ViewAttr startAttr=new ViewAttr(location[0],location[1]-ScreenUtils.getStatusHeight(UpdateMilkingRecordActivity.this),view1.getWidth());
		final ViewAttr endAttr=new ViewAttr(location_end[0],location_end[1]-ScreenUtils.getStatusHeight(UpdateMilkingRecordActivity.this),view0.getWidth());
		valueAnimator.setObjectValues(startAttr);
		// This interpolator yields fractions below 0 and above 1, so the icon first swings back
		// past the start and then overshoots view0 before settling.
		valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());

		valueAnimator.setEvaluator(new TypeEvaluator<ViewAttr>() {

			@Override
			public ViewAttr evaluate(float fraction, ViewAttr startValue, ViewAttr endValue) {
				ViewAttr value = new ViewAttr();
				// Linear blend, e.g. start x 100, end x 500 and fraction 0.5 give 300.
				value.x = startAttr.x+(endAttr.x-startAttr.x) * fraction;
				value.y = startAttr.y+(endAttr.y-startAttr.y) * fraction;
				value.w = startAttr.w-(startAttr.w-endAttr.w) * fraction;
				return value;
			}
		});
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewAttr value = (ViewAttr) animation.getAnimatedValue();
				icon.setX(value.x);
				icon.setY(value.y);
				// Scale is the target width over the icon's own size, e.g. 50 over a 100-pixel
				// icon gives 0.5; both axes use w, so a non-square icon gets different X and Y
				// scales.
				icon.setScaleX(value.w / icon.getWidth());
				icon.setScaleY(value.w / icon.getHeight());
			}
		});
		return valueAnimator;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts a finish event with false, unlike close and the successful requests, which
		// post true, and still lets the default key handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			EventBus.getDefault().post(new AddRecordFinishEvent(false));
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a REQUEST_SUISHOUJI result returned with RESULT_CANCELED is read.
		if (requestCode == REQUEST_SUISHOUJI && resultCode == RESULT_CANCELED) {
			try
			{
				specialStatus = data.getIntExtra("specialStatus", 0);
				content = data.getStringExtra("content");
				location = data.getStringExtra("location");
				latitude = data.getDoubleExtra("latitude", 0.0);
				longitude = data.getDoubleExtra("longitude", 0.0);
				selectedPhotos.clear();
				selectedPhotos.addAll(data.getStringArrayListExtra("selectedPhotos"));
				fromSuishouji = true;
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One frame of the fly-in: x and y in pixels below the status bar, w the icon width in pixels.
	 */
	class ViewAttr
	{
		public float x;
		public float y;
		public float w;
		public ViewAttr() {
			super();
		}
		public ViewAttr(float x, float y, float w) {
			super();
			this.x = x;
			this.y = y;
			this.w = w;
		}
	}
	
}
