/*
 * Lets the user set a personal formula of milk powder, water volume and water temperature with
 * three number pickers, check it against the connected device's ratio limits, and save it.
 * onCreate binds the views, builds the pickers and places them at the stored formula. While the
 * Bluetooth service reports a connection, onResume and the milk picker show the allowed milk range
 * for the current water, and changing the water moves the milk picker to a proposed amount. Saving
 * posts the formula to the server and, on success, stores it, starts the service that writes it to
 * the device and closes the screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 个人奶液配比信息设置界面控制类
 * 
 */
public class RatioSetActivity extends BaseActivity {

	/**
	 * Each picker selects an index into its own label array: milk index n shows about 4.0 + n/10,
	 * water index n shows 20 + n ml, and temperature index n shows 40 + n degrees.
	 */
	NumberPicker picker_milk;
	NumberPicker picker_water;
	NumberPicker picker_temperature;
	TextView txt_ratio_err;
	/**
	 * Set when the screen is opened with the boolean extra toast; leaving by the toolbar arrow or
	 * the back key then disconnects the Bluetooth service.
	 */
	boolean disconnect=false;
	Button btn_reduce,btn_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ratio_set);
		
		// Views must be bound before initView, which wires their listeners and sets up the
		// pickers.
		findViews();
		initView();
	    FontManager.changeFonts(getRootView());
	}
	@Override
	protected void onResume(){
		super.onResume();
		// The range warning is recomputed on each resume, so it is hidden first and shown again
		// only when the current milk falls outside the range.
		txt_ratio_err.setVisibility(View.INVISIBLE);
		if(MilkingApplication.getInstance().bleService.connectStatus) {
			// Milk is read from the label at the picker index and formatted to one decimal; the US
			// symbols keep a period as the separator, so parseFloat accepts the text in any
			// locale.
			float milk = Float.parseFloat(picker_milk.getDisplayedValues()[picker_milk.getValue()]);
			DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
			milk = Float.parseFloat(df.format(milk));
			int water = Integer.parseInt(picker_water.getDisplayedValues()[picker_water.getValue()]);
			// Bounds are water times the device's minimum and maximum ratio, rounded to two places
			// and then to one place, up for the minimum and down for the maximum, so the shown
			// range lies inside the allowed one; for example, a product of 12.34 gives a minimum
			// of 12.4 or a maximum of 12.3.
			float min = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMinRatio()).setScale(2,BigDecimal.ROUND_HALF_UP).setScale(1,BigDecimal.ROUND_UP).floatValue();
			float max = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()).setScale(2,BigDecimal.ROUND_HALF_UP).setScale(1,BigDecimal.ROUND_DOWN).floatValue();

			if (milk < min || milk > max) {
				txt_ratio_err.setVisibility(View.VISIBLE);
				txt_ratio_err.setText(String.format(getResources().getString(R.string.milk_range), water + "", min + "", max + ""));
			}
		}
	}
	private Toolbar toolbar;
	TextView title_toolbar;
	/**
	 * 获取预配置资源ID
	 */
	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		title_toolbar = (TextView) findViewById(R.id.toolbar_title);
		picker_milk = (NumberPicker) findViewById(R.id.picker_milk);
		picker_water = (NumberPicker) findViewById(R.id.picker_water);
		picker_temperature = (NumberPicker) findViewById(R.id.picker_temperature);
		txt_ratio_err = (TextView) findViewById(R.id.txt_ratio_err);
		btn_reduce=(Button)findViewById(R.id.btn_reduce);
		btn_submit=(Button)findViewById(R.id.btn_submit);
	}
	/**
	 * 初始化资源信息 
	 */
	private void initView() {
		// 获取头部资源信息
		if(getIntent().getBooleanExtra("toast",false)) {
			Toast.makeText(this, getResources().getString(R.string.ratio_error), Toast.LENGTH_LONG).show();
			disconnect=true;
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		title_toolbar.setText(getResources().getString(R.string.customset));
		title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
		toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		// This listener replaces the one set above: it disconnects first when the screen was
		// opened with the toast extra, then closes the screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(disconnect){
					MilkingApplication.getInstance().bleService.disconnect();
				}
				finish();
			}
		});
		
		// The pickers need their label arrays and ranges before updateMilkUI sets their start
		// indices.
		initMilkPicker();
		initWaterPicker();
		initTempPicker();
		updateMilkUI() ;
		btn_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAlertDailog(getResources().getString(R.string.ratio_return), getResources().getString(R.string.submit), getResources().getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Resetting restores the product's base formula from milk info when all
						// three values are present; for example, milk 25.7 gives index round((25.7
						// - 4.0) * 10) = 217, water 180 ml gives index 160 and 50 degrees gives
						// index 10.
						if(MilkingApplication.getInstance().milkinfo!=null&&MilkingApplication.getInstance().milkinfo.ratioMilk!=null&&MilkingApplication.getInstance().milkinfo.ratioWater!=null&&MilkingApplication.getInstance().milkinfo.waterTemp!=null){
							picker_milk.setValue(new BigDecimal((MilkingApplication.getInstance().milkinfo.ratioMilk-4.0)*10.0).setScale(0,BigDecimal.ROUND_HALF_UP).intValue());
							picker_water.setValue(MilkingApplication.getInstance().milkinfo.ratioWater-20);
							picker_temperature.setValue(MilkingApplication.getInstance().milkinfo.waterTemp-40);
						}else {
							// Without base values, these fixed indices select 8.6 milk, 60 ml
							// water and 40 degrees.
							picker_milk.setValue(46);
							picker_water.setValue(40);
							picker_temperature.setValue(0);
						}
						mDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mDialog.dismiss();
					}
				});
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveRatio();
			}
		});
	}
	/**
	 * 设置奶粉NumberPicker
	 */
	private void initMilkPicker() {
		// There is one label per 0.1 step from 4.0; the loop adds 0.1 to a float, and each value
		// is formatted to one decimal so small drift in the sum stays out of the label text.
		String[] values = new String[561];
		int i = 0;
		DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
		for (float item = 4.0f; item <= 60; item += 0.1) {
			values[i] = df.format(item) + "";
			i++;
		}
		picker_milk.setDisplayedValues(values);
		picker_milk.setMinValue(0);
		picker_milk.setMaxValue(values.length-1);
		picker_milk.setValue(0);
		picker_milk.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// This runs the same range check as onResume, using the new milk index and the
				// current water.
				txt_ratio_err.setVisibility(View.INVISIBLE);

				if (MilkingApplication.getInstance().bleService.connectStatus) {
					float milk = Float.parseFloat(picker.getDisplayedValues()[newVal]);
					DecimalFormat df=new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
					milk = Float.parseFloat(df.format(milk));
					int water = Integer.parseInt(picker_water.getDisplayedValues()[picker_water.getValue()]);
					float min = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMinRatio()).setScale(2,BigDecimal.ROUND_HALF_UP).setScale(1,BigDecimal.ROUND_UP).floatValue();
					float max = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()).setScale(2,BigDecimal.ROUND_HALF_UP).setScale(1,BigDecimal.ROUND_DOWN).floatValue();

					if (milk < min || milk > max) {
						txt_ratio_err.setVisibility(View.VISIBLE);
						txt_ratio_err.setText(String.format(getResources().getString(R.string.milk_range), water + "", min + "", max + ""));
					}
				}
			}
		});
	}

	/**
	 * 设置水量NumberPicker
	 */
	private void initWaterPicker() {
		String[] values = new String[531];
		int i = 0;
		// Labels 20 to 550 ml fill all 531 slots, so a water index is the amount minus 20.
		for (int item = 20; item <= 550; item++) {
			values[i] = item + "";
			i++;
		}
		picker_water.setDisplayedValues(values);
		picker_water.setMinValue(0);
		picker_water.setMaxValue(values.length-1);
		picker_water.setValue(0);
		picker_water.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				txt_ratio_err.setVisibility(View.INVISIBLE);

				if (MilkingApplication.getInstance().bleService.connectStatus) {
					String val = picker.getDisplayedValues()[newVal];
					float temp = Float.parseFloat(val);
					// Changing the water proposes 0.143 of milk per ml, rounded to one place. For
					// example, 180 ml gives 25.74, which becomes 25.7. The index is then (25.7 -
					// 4.0) / 0.1, rounded to the nearest index, 217.
					temp = (float) (temp * 0.143);
					DecimalFormat df=new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
					temp = Float.parseFloat(df.format(temp));
					try {
						// Any exception from setting the proposed index is caught and printed, so
						// the water change itself still stands.
						picker_milk.setValue((int)Math.round((temp - 4.0)/0.1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 设置温度NumberPicker
	 */
	private void initTempPicker() {
		String[] values = new String[21];
		int i = 0;
		// Labels 40 to 60 fill all 21 slots, so a temperature index is the value minus 40.
		for (int item = 40; item <= 60; item++) {
			values[i] = item + "";
			i++;
		}
		picker_temperature.setDisplayedValues(values);
		picker_temperature.setMinValue(0);
		picker_temperature.setMaxValue(values.length-1);
		picker_temperature.setValue(0);
	}
	
	/**
	 * Places the pickers at the stored formula: fixed defaults when there is no milk info, the
	 * product's base values when the helper reports the user ratio empty, and otherwise the user's
	 * own ratio.
	 */
	private void updateMilkUI() {
		int water;
		int temperature;
		float tempmilk;
		if (MilkingApplication.getInstance().milkinfo == null) {
			water = Common.DEFAULT_WATER ;
			temperature = Common.DEFAULT_TEMPERATURE ;
			tempmilk = Common.DEFAULT_MILK ;
		} else {
			if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
				water = MilkingApplication.getInstance().milkinfo.ratioWater;
				temperature = MilkingApplication.getInstance().milkinfo.waterTemp;
				tempmilk = MilkingApplication.getInstance().milkinfo.ratioMilk;
			} else {
				water = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
				temperature = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
				tempmilk = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
			}
		}
		
		// Milk is rounded to one place, 4 is subtracted, and the result is scaled by ten and
		// truncated to an index; for example, 25.7 becomes 21.7 and then index 217.
		tempmilk = new BigDecimal(tempmilk).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		picker_milk.setValue((int)(new BigDecimal(tempmilk-4).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()*10));
		// Water and temperature indices are their values minus the label bases 20 and 40; for
		// example, 180 ml gives index 160.
		picker_water.setValue(water - 20);
		picker_temperature.setValue(temperature - 40);
	}
	/**
	 * 保存新配比操作，并调用配比保存接口
	 */
	private void saveRatio() {
		// All three values are read back from the picker labels, not from the raw indices.
		int water = Integer.parseInt(picker_water.getDisplayedValues()[picker_water.getValue()]);
		float milkvalue = new BigDecimal(Float.parseFloat(picker_milk.getDisplayedValues()[picker_milk.getValue()])).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue() ;
		int getTempmilk = Integer.parseInt(picker_temperature.getDisplayedValues()[picker_temperature.getValue()]);
		// The check uses the exact milk-to-water ratio, for example 25.7 / 180 ≈ 0.143, against
		// the device's limits, and it is skipped while no device is connected.
		float ratioValue = milkvalue / water;
		if ( MilkingApplication.getInstance().bleService.connectStatus ){
			if (ratioValue > MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
				Toast.makeText(this, getResources().getString(R.string.ratio_error1), Toast.LENGTH_LONG).show();
				return;
			}
			if (ratioValue < MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {
				Toast.makeText(this, getResources().getString(R.string.ratio_error2), Toast.LENGTH_LONG).show();
				return;
			}
		}
			// Saving needs milk info with a barcode; otherwise only the ratio_error3 message is
			// shown and nothing is sent.
			if (MilkingApplication.getInstance().milkinfo != null&&!TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.barCode)) {
			final MilkRatio ratio = new MilkRatio();
			// The baby id comes from the first entry of the logged-in user's baby list, so a
			// logged-in user with at least one baby is needed here.
			ratio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
			ratio.barCode = MilkingApplication.getInstance().milkinfo.barCode;
			ratio.ratioWater = water;
			ratio.waterTemp = getTempmilk;
			ratio.ratioMilk = milkvalue;
			// The request body carries the group and user ids with their tokens, plus the ratio
			// object, serialized as UTF-8 JSON.
			JSONObject param = new JSONObject();
			param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
			param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
			param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
			param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
			param.put("milkRatio", ratio);
			HttpUtil.post(this, "https://www.milk-service.example/if/milk/newSaveUserRatio.htm?",
					new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
					 @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					 { Log.d(TAG, "getCode : " + new String(responseBody)); HttpResult result =
					 JSON.parseObject(new String(responseBody), HttpResult.class);
					 // The formula is kept only when the parse helper accepts the server result; a
					 // request failure shows the ratio_error4 toast and changes nothing else.
					 if(HttpResultParse.parse(RatioSetActivity.this, result)){
						 // The ratio is stored in the shared milk info before the write service
						 // starts and before updateMilkUI reads that info again.
						 MilkingApplication.getInstance().milkinfo.userRatio=ratio;
						 MilkingApplication.getInstance().setMilkinfo(MilkingApplication.getInstance().milkinfo);
						//启动服务写入新奶配
						 Intent sycMilkinfo=new Intent();
						 // This extra tells the write service which kind of data to send to the
						 // device, here the milk info code.
						 sycMilkinfo.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
						 sycMilkinfo.setClass(RatioSetActivity.this, WriteData2BLEDevService.class);

						 startService(sycMilkinfo);
						//更新UI
						 updateMilkUI() ;
						//关闭当前界面
						 finish();
					 } } @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
					 { Toast.makeText(getApplicationContext(), getResources().getString(R.string.ratio_error4), Toast.LENGTH_SHORT).show(); }
			} );
		} else {
			Toast.makeText(this, getResources().getString(R.string.ratio_error3), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same disconnect as the toolbar arrow before the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && disconnect){
				MilkingApplication.getInstance().bleService.disconnect();
		}
		return super.onKeyDown(keyCode, event);
	}
}
