/*
 * Lets the user pick a warm-water volume from a horizontal wheel of fixed values. The chosen value
 * is held in water, which starts from the application's stored devWaterVolume and follows the
 * wheel. On submit it is sent as text to WriteData2BLEDevService with the hewenshui write-type
 * code, and the screen closes.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

public class HewenshuiSetActivity extends BaseActivity {

	@BindView(R.id.img_close) ImageView imgClose;
	@BindView(R.id.wheel) WheelHorizontalView wheel;
	@BindView(R.id.submit) ImageView submit;

	String[] data;
	ArrayWheelAdapter<String> ampmAdapter;
	/**
	 * Read when the activity object is created, so a submit without touching the wheel resends the
	 * stored volume.
	 */
	private int water= MilkingApplication.getInstance().devWaterVolume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hewenshui_set);
		// Binding must come before initView, which uses the bound wheel.
		ButterKnife.bind(this);

		initView();

		//字体
		FontManager.changeFonts(getRootView());
	}

	@OnClick({
			R.id.img_close,
			R.id.submit
	})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.img_close:
				finish();
			break;

			case R.id.submit:
				setWater(water);
			break;
		}
	}

	private void setWater(int water) {
		hewenshui(water);
		finish();
	}

	/**
	 * 设置喝温水量
	 */
	private void hewenshui(int water){
		Intent hewenshui = new Intent();
		hewenshui.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.hewenshui.code);
		// The volume travels as a string such as "90", next to the hewenshui write-type code.
		hewenshui.putExtra("hewenshui", water + "");
		hewenshui.setClass(MilkingApplication.getInstance(),WriteData2BLEDevService.class);
		MilkingApplication.getInstance().startService(hewenshui);
	}

	private void initView() {

		data = new String[] {"30", "60", "70", "80", "90", "100", "120", "150", "180", "210", "240"};

		ampmAdapter = new ArrayWheelAdapter<String>(this, data);
		ampmAdapter.setItemResource(R.layout.wheel_text_centered);
		ampmAdapter.setItemTextResource(R.id.text);

		ampmAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());

		wheel.setViewAdapter(ampmAdapter);

		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

				// Reads the wheel's current item rather than newValue and looks it up in data:
				// position 4 gives 90.
				water = Integer.parseInt(data[wheel.getCurrentItem()]);

			}
		});

		// Selects the entry equal to the stored volume; if none matches, no item is selected here.
		for (int i=0;i<data.length;i++){
			if (MilkingApplication.getInstance().devWaterVolume == Integer.parseInt(data[i])){
				wheel.setCurrentItem(i);
				break;
			}
		}

	}

}
