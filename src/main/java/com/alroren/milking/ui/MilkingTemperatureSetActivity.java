/*
 * Lets the user pick a water temperature from 40 to 60 on a horizontal wheel and sends the choice
 * both to a storage service and to a Bluetooth write service. onCreate binds the views, fills the
 * wheel and preselects the value the application already holds for the device. The wheel's change
 * listener keeps the temperature field in step with the wheel. Submit logs an analytics event,
 * starts both services with that field and closes the screen.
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
import com.alroren.milking.service.StoreDataService;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.umeng.analytics.MobclickAgent;

public class MilkingTemperatureSetActivity extends BaseActivity {

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.wheel)
    WheelHorizontalView wheel;
    @BindView(R.id.submit)
    ImageView submit;

    /**
     * Last value picked on the wheel; it starts at 40, the wheel's first label, until a change
     * event overwrites it.
     */
    private int temperature = 40;
    String[] data;//数据
    ArrayWheelAdapter<String> ampmAdapter;//数据适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milking_temperature_set);
        // Binding has to happen before initView, which uses the wheel field.
        ButterKnife.bind(this);
        initView();
        FontManager.changeFonts(getRootView());
    }

    @OnClick({R.id.img_close, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.submit:
                try {
                    // The analytics call is wrapped so that an exception from it cannot stop the
                    // temperature from being sent.
                    MobclickAgent.onEvent(this, "event_86");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setTemperature(temperature);
                break;
        }
    }

    /**
     * Storage is notified first, then the device, then the screen closes; both are asynchronous
     * startService calls, so finish does not wait for either.
     */
    private void setTemperature(int temp) {
        //设置给服务
        setTempToService(temp);
        //设置给奶机
        setTempToMilking(temp);
        finish();
    }

    private void setTempToService(int temp) {
        // Sets tempSetStatus to 1 on the application's shared BLE service object before the
        // storage request is started.
        MilkingApplication.getInstance().bleService.tempSetStatus = 1;
        Intent intent = new Intent();
        intent.putExtra("temperature", temp);
        // Type 0 and the temperatureUpdate code are the extras that tell StoreDataService which
        // kind of update this intent carries.
        intent.putExtra("type", 0);
        intent.putExtra("storeDataType", StoreDataService.StoreDataType.temperatureUpdate.code);
        intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    private void setTempToMilking(int temp) {
        Intent intent = new Intent();
        intent.putExtra("temperature", temp);
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.setWaterTemp.code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    //初始化控件
    private void initView() {
        // There are 21 slots because i runs from 0 to 20, giving labels "40" to "60"; index i
        // holds i + 40, so index 5 is "45".
        data = new String[21];
        for (int i = 0; i <= 20; i++) {
            data[i] = (i + 40) + "";
        }
        ampmAdapter = new ArrayWheelAdapter<>(this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        ampmAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        wheel.setViewAdapter(ampmAdapter);
        wheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Reads the wheel's current item and parses its label back to a number; item 3
                // gives "43", which becomes 43.
                temperature = Integer.parseInt(data[wheel.getCurrentItem()]);
            }
        });
        // Moves the wheel to the label equal to the application's stored device temperature; if
        // that value is outside 40 to 60, nothing matches and the wheel keeps its initial
        // position.
        for (int i = 0; i < data.length; i++) {
            if (MilkingApplication.getInstance().devSetWaterTempreture == Integer.parseInt(data[i])) {
                wheel.setCurrentItem(i);
                break;
            }
        }
    }

}
