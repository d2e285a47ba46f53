/*
 * Lets the user calibrate the device's water output by entering measured volumes and sending them
 * to WriteData2BLEDevService. On creation it reads the application's BLE connection flag and
 * protocol-order object to decide which of two input panels to show, or shows a dialog whose
 * button closes the screen. The multi-gear panel takes a self-clean volume plus optional measured
 * volumes for ten gears (60 to 240 ml), each checked against a window of ±30 around its gear. The
 * single-gear panel takes one measured volume for the 240 ml gear. The device's reply arrives
 * through onEvent and is shown in a dialog.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV1;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV2;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV3;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV4;
import com.alroren.milking.model.eventpojo.CalibrationACKEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.service.WriteData2BLEDevService.WriteBleDevDataType;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

import java.util.ArrayList;

/**
 * Relies on BaseActivity for showAlertDailog, mDialog and getRootView; every alert here dismisses
 * mDialog or finishes the activity from its button.
 */
public class WaterCalibrationActivity extends BaseActivity {
	
	private Toolbar toolbar;
	private TextView title_toolbar;
	
	/**
	 * Layout holding the self-clean field, the gear fields and txt_adjust_v1; it is shown for
	 * BleDPOrderV2 and BleDPOrderV3.
	 */
	private LinearLayout ll_calibration_v1;
	private LinearLayout ll_calibration_v2;
	
	/**
	 * Filling or clearing this field drives the expand and collapse animation of ll_part_write.
	 */
	private EditText edt_clean_value;
	private LinearLayout ll_part_write;
	/**
	 * Replaced by a new set on every call to admination_part_write, so it only refers to the most
	 * recent animation.
	 */
	private AnimatorSet animatorSet_part_write;
	private EditText edt_milk_60;
	private EditText edt_milk_70;
	private EditText edt_milk_80;
	private EditText edt_milk_90;
	private EditText edt_milk_100;
	private EditText edt_milk_120;
	private EditText edt_milk_150;
	private EditText edt_milk_180;
	private EditText edt_milk_210;
	private EditText edt_milk_240;
	private EditText edt_milk_v2;
	private TextView txt_adjust_v1;
	private TextView txt_adjust_v2;
	
	/**
	 * Assigned at the end of onCreate; onTouchEvent uses it, and touches only arrive after
	 * creation.
	 */
	InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watercalibration);
		
		// findViews must run before initView, because initView dereferences every view field it
		// fills.
		findViews();
		initView();
		FontManager.changeFonts(getRootView());
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * 收到标校应答后弹窗提示
	 */
	public void onEvent(CalibrationACKEvent event) {
		// Shows the reply text carried in event.ask in a dialog with an OK button; the button only
		// dismisses the dialog and leaves the screen open.
		showAlertDailog("", event.ask, getResources().getString(R.string.ok), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Binds every widget field to its layout id; the casts assume activity_watercalibration
	 * declares these ids with matching view types.
	 */
	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		title_toolbar = (TextView) findViewById(R.id.toolbar_title);
		
		ll_calibration_v1 = (LinearLayout) findViewById(R.id.ll_calibration_v1);
		ll_calibration_v2 = (LinearLayout) findViewById(R.id.ll_calibration_v2);
		
		edt_clean_value = (EditText) findViewById(R.id.edt_clean_value);
		ll_part_write = (LinearLayout) findViewById(R.id.ll_part_write);
		edt_milk_60 = (EditText) findViewById(R.id.edt_milk_60);
		edt_milk_70 = (EditText) findViewById(R.id.edt_milk_70);
		edt_milk_80 = (EditText) findViewById(R.id.edt_milk_80);
		edt_milk_90 = (EditText) findViewById(R.id.edt_milk_90);
		edt_milk_100 = (EditText) findViewById(R.id.edt_milk_100);
		edt_milk_120 = (EditText) findViewById(R.id.edt_milk_120);
		edt_milk_150 = (EditText) findViewById(R.id.edt_milk_150);
		edt_milk_180 = (EditText) findViewById(R.id.edt_milk_180);
		edt_milk_210 = (EditText) findViewById(R.id.edt_milk_210);
		edt_milk_240 = (EditText) findViewById(R.id.edt_milk_240);
		edt_milk_v2 = (EditText) findViewById(R.id.edt_milk_v2);
		txt_adjust_v1 = (TextView) findViewById(R.id.txt_adjust_v1);
		txt_adjust_v2 = (TextView) findViewById(R.id.txt_adjust_v2);
	}

	/**
	 * Sets up the toolbar, then chooses a panel from the connection state and protocol version,
	 * then attaches the text watcher and the two submit click handlers.
	 */
	private void initView() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		title_toolbar.setText("水量标校");
		title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
		toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_2));
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WaterCalibrationActivity.this.finish();
			}
		});
		// connectStatus is read once here, so a disconnect after the screen opens does not hide
		// the panels again.
		boolean isConnected = MilkingApplication.getInstance().bleService.connectStatus;
		if(isConnected){
			// The protocol-order object's runtime class selects the panel: V1 gets neither panel
			// plus an unsupported-version alert, V2 and V3 get the multi-gear panel, and V4 gets
			// the 240 ml panel. Any other class leaves both panels at their layout visibility.
			if(MilkingApplication.getInstance().mBleDPOrder instanceof BleDPOrderV1){
				ll_calibration_v1.setVisibility(View.GONE);
				ll_calibration_v2.setVisibility(View.GONE);
				showAlertDailog("", "当前版本Milking不支持水量标校！", getResources().getString(R.string.submit),new OnClickListener() {
					@Override
					public void onClick(View v) {
						WaterCalibrationActivity.this.finish();
					}
				});
				
			}else if(MilkingApplication.getInstance().mBleDPOrder instanceof BleDPOrderV2){
				ll_calibration_v1.setVisibility(View.VISIBLE);
				ll_calibration_v2.setVisibility(View.GONE);
			}else if(MilkingApplication.getInstance().mBleDPOrder instanceof BleDPOrderV3){
				ll_calibration_v1.setVisibility(View.VISIBLE);
				ll_calibration_v2.setVisibility(View.GONE);
			}else if(MilkingApplication.getInstance().mBleDPOrder instanceof BleDPOrderV4){
				ll_calibration_v1.setVisibility(View.GONE);
				ll_calibration_v2.setVisibility(View.VISIBLE);
			}
		}else{
			// When not connected, both panels are hidden and the alert's button finishes the
			// activity, so no calibration can be sent.
			ll_calibration_v1.setVisibility(View.GONE);
			ll_calibration_v2.setVisibility(View.GONE);
			showAlertDailog("", "未连接Milking,无法进行水量标校，请连接后重试！", getResources().getString(R.string.submit),new OnClickListener() {
				@Override
				public void onClick(View v) {
					WaterCalibrationActivity.this.finish();
				}
			});
		}
		
		// Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
		// left empty.
		edt_clean_value.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field starts a collapse; typing into it expands the panel only if
				// it is not already visible, so further keystrokes do not restart the show
				// animation.
				if(TextUtils.isEmpty(edt_clean_value.getText())){
					admination_part_write(false);
				}else{
					if(ll_part_write.getVisibility() != View.VISIBLE){
						ll_part_write.setVisibility(View.VISIBLE);
						admination_part_write(true);
					}
				}
			}
		});
		
		txt_adjust_v1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adjustV1();
			}
		});
		
		txt_adjust_v2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adjustV2();
			}
		});
	}

	/**
	 * Sends one calibration point for the fixed 240 ml gear. An empty field collapses the gear
	 * panel and shows a toast; a value outside 168 to 312 only shows an alert. Those bounds are
	 * 240 × 0.7 and 240 × 1.3; for example, 300 is accepted and 320 is refused.
	 */
	private void adjustV2() {
		int dangwei = 240;
		if(TextUtils.isEmpty(edt_milk_v2.getText())){
			admination_part_write(false);
			Toast.makeText(this, "必须输入实际出水量！", Toast.LENGTH_LONG).show();
		}else{
			int milk_value = Integer.parseInt(edt_milk_v2.getText().toString());
			if(milk_value < 168 || milk_value > 312){
				showAlertDailog("", "您输入的240ml档位实际出水量的范围不在168~312之间", getResources().getString(R.string.submit),new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}else {
				//下发订单告知Milking实际出水量
				Intent intent = new Intent();
				// The service reads "dangwei", "milkValue" and "writeDataType"; the calibration
				// code selects its single-gear write.
				intent.putExtra("dangwei", dangwei);
				intent.putExtra("milkValue", milk_value);
				intent.setClass(WaterCalibrationActivity.this, WriteData2BLEDevService.class);
				intent.putExtra("writeDataType", WriteBleDevDataType.calibration.code);
				startService(intent);
			}
		}
	}

	/**
	 * Validates and sends multi-gear calibration data. The self-clean value must be from 80 to
	 * 160. Each filled gear field is then checked in ascending gear order, and the first
	 * out-of-range value shows an alert and returns without sending anything. Empty gear fields
	 * are skipped.
	 */
	private void adjustV1() {
		// Becomes true once any gear field has text. It separates "no gears entered" (toast,
		// nothing sent) from a normal send.
		boolean mustInput = false;
		// keys and values are parallel lists: index i pairs the gear in keys with its measured
		// volume in values, in ascending gear order. For example, entering 58 for 60 ml and 205
		// for 210 ml gives keys [60, 210] and values [58, 205].
		ArrayList<Integer> keys = new ArrayList<>();
		ArrayList<Integer> values = new ArrayList<>();
		if(TextUtils.isEmpty(edt_clean_value.getText())){
			admination_part_write(false);
			Toast.makeText(this, "必须输入自清洗水量！", Toast.LENGTH_LONG).show();
		}else{
			int clean_value = Integer.parseInt(edt_clean_value.getText().toString());
			// An out-of-range self-clean value only shows an alert; none of the gear fields are
			// examined.
			if(clean_value < 80 || clean_value > 160){
				showAlertDailog("", "自清洗水量的范围不在80~160之间", getResources().getString(R.string.submit),new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
			}else {
				// Every gear uses the same pattern: record the pair, then check the range. The
				// pair is added before the check, but the early return discards both lists, so a
				// rejected value is never sent.
				if (!TextUtils.isEmpty(edt_milk_60.getText())) {
					mustInput = true;
					keys.add(60);
					values.add(Integer.parseInt(edt_milk_60.getText().toString()));
					// The window for each gear is the gear ±30 ml. Here that is 30 to 90; for 240
					// ml it is 210 to 270.
					if (Integer.parseInt(edt_milk_60.getText().toString()) < 30 || Integer.parseInt(edt_milk_60.getText().toString()) > 90 ){
						showAlertDailog("", "您输入的60ml档位实际出水量的范围不在30~90之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_70.getText())) {
					mustInput = true;
					keys.add(70);
					values.add(Integer.parseInt(edt_milk_70.getText().toString()));
					if (Integer.parseInt(edt_milk_70.getText().toString()) < 40 || Integer.parseInt(edt_milk_70.getText().toString()) > 100 ){
						showAlertDailog("", "您输入的70ml档位实际出水量的范围不在40~100之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_80.getText())) {
					mustInput = true;
					keys.add(80);
					values.add(Integer.parseInt(edt_milk_80.getText().toString()));
					if (Integer.parseInt(edt_milk_80.getText().toString()) < 50 || Integer.parseInt(edt_milk_80.getText().toString()) > 110 ){
						showAlertDailog("", "您输入的80ml档位实际出水量的范围不在50~110之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_90.getText())) {
					mustInput = true;
					keys.add(90);
					values.add(Integer.parseInt(edt_milk_90.getText().toString()));
					if (Integer.parseInt(edt_milk_90.getText().toString()) < 60 || Integer.parseInt(edt_milk_90.getText().toString()) > 120 ){
						showAlertDailog("", "您输入的90ml档位实际出水量的范围不在60~120之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_100.getText())) {
					mustInput = true;
					keys.add(100);
					values.add(Integer.parseInt(edt_milk_100.getText().toString()));
					if (Integer.parseInt(edt_milk_100.getText().toString()) < 70 || Integer.parseInt(edt_milk_100.getText().toString()) > 130 ){
						showAlertDailog("", "您输入的100ml档位实际出水量的范围不在70~130之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_120.getText())) {
					mustInput = true;
					keys.add(120);
					values.add(Integer.parseInt(edt_milk_120.getText().toString()));
					if (Integer.parseInt(edt_milk_120.getText().toString()) < 90 || Integer.parseInt(edt_milk_120.getText().toString()) > 150 ){
						showAlertDailog("", "您输入的120ml档位实际出水量的范围不在90~150之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_150.getText())) {
					mustInput = true;
					keys.add(150);
					values.add(Integer.parseInt(edt_milk_150.getText().toString()));
					if (Integer.parseInt(edt_milk_150.getText().toString()) < 120 || Integer.parseInt(edt_milk_150.getText().toString()) > 180 ){
						showAlertDailog("", "您输入的150ml档位实际出水量的范围不在120~180之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_180.getText())) {
					mustInput = true;
					keys.add(180);
					values.add(Integer.parseInt(edt_milk_180.getText().toString()));
					if (Integer.parseInt(edt_milk_180.getText().toString()) < 150 || Integer.parseInt(edt_milk_180.getText().toString()) > 210 ){
						showAlertDailog("", "您输入的180ml档位实际出水量的范围不在150~210之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				if (!TextUtils.isEmpty(edt_milk_210.getText())) {
					mustInput = true;
					keys.add(210);
					values.add(Integer.parseInt(edt_milk_210.getText().toString()));
					if (Integer.parseInt(edt_milk_210.getText().toString()) < 180 || Integer.parseInt(edt_milk_210.getText().toString()) > 240 ){
						showAlertDailog("", "您输入的210ml档位实际出水量的范围不在180~240之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				// This is the last gear checked; reaching the block below means every filled field
				// passed its window.
				if (!TextUtils.isEmpty(edt_milk_240.getText())) {
					mustInput = true;
					keys.add(240);
					values.add(Integer.parseInt(edt_milk_240.getText().toString()));
					if (Integer.parseInt(edt_milk_240.getText().toString()) < 210 || Integer.parseInt(edt_milk_240.getText().toString()) > 270 ){
						showAlertDailog("", "您输入的240ml档位实际出水量的范围不在210~270之间", getResources().getString(R.string.submit), new OnClickListener() {
							@Override
							public void onClick(View v) {
								mDialog.dismiss();
							}
						});
						return;
					}
				}
				// A valid self-clean value with no gear values is refused, because the lists would
				// be empty.
				if(!mustInput){
					Toast.makeText(this, "没有输入任何档位的实际水量！", Toast.LENGTH_LONG).show();
				}else{
					//下发订单告知Milking各档位的实际出水量
					Intent intent = new Intent();
					// The service reads "cleanValue", "key", "value" and "writeDataType"; the
					// calibration_group code selects the multi-gear write.
					intent.putExtra("cleanValue", clean_value);
					intent.putIntegerArrayListExtra("key", keys);
					intent.putIntegerArrayListExtra("value", values);
					intent.setClass(WaterCalibrationActivity.this, WriteData2BLEDevService.class);
					intent.putExtra("writeDataType", WriteBleDevDataType.calibration_group.code);
					startService(intent);
				}
			}
		}
	}
	
	/**
	 * Animates ll_part_write's vertical scale over 1000 ms: 0 to 1 when showing, 1 to 0 when
	 * hiding. Callers must set the panel VISIBLE before a show, as afterTextChanged does.
	 */
	private void admination_part_write(boolean show) {
		animatorSet_part_write = new AnimatorSet();
		// AnticipateOvershootInterpolator first moves slightly past the start value, then
		// overshoots the target before settling, which gives the bounce.
		animatorSet_part_write.setInterpolator(new AnticipateOvershootInterpolator());// 反弹
		animatorSet_part_write.setDuration(1000);
		if(show){
			// The show path adds no listener, so the panel stays VISIBLE at full scale afterwards.
			animatorSet_part_write.play(ObjectAnimator.ofFloat(ll_part_write,"scaleY" , 0.0f, 1f));
		}else{
			animatorSet_part_write.play(ObjectAnimator.ofFloat(ll_part_write,"scaleY" , 1.0f, 0f));
			// The panel becomes GONE on cancel, and on end while the self-clean field is still
			// empty; if a value was typed meanwhile, the show animation runs instead. This way an
			// interrupted collapse never leaves an invisible panel that still takes up layout space.
			animatorSet_part_write.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					if(TextUtils.isEmpty(edt_clean_value.getText())){
						ll_part_write.setVisibility(View.GONE);
					}else{
						admination_part_write(true);
					}
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					ll_part_write.setVisibility(View.GONE);
				}
			});
		}
		// Earlier sets are not cancelled here, so a new animation can run alongside one still in
		// progress on the same property.
		animatorSet_part_write.start();
	}
	
	/**
	 * 点击时隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled, so a tap hides the keyboard once rather than on every move
		// event.
		if(event.getAction()==MotionEvent.ACTION_DOWN)  {
		    if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null) {
		        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with the forced flag.
		        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
	    }
    // The event is still passed to the superclass, so hiding the keyboard does not change whether
    // the touch counts as consumed.
    return super.onTouchEvent(event);
	}
	
}
