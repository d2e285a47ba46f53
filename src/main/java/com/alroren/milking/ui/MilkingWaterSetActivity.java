/*
 * Lets the user pick the device's water amount from a fixed list on a horizontal wheel and sends
 * it to WriteData2BLEDevService as a setWater write. The field water starts at
 * MilkingApplication's devWaterVolume and follows the wheel. Submit sends that value and closes
 * the screen, while close sends nothing.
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

public class MilkingWaterSetActivity extends BaseActivity {


    /**
     * Because water starts from the stored volume, submitting without moving the wheel sends the
     * current volume again.
     */
    private int water = MilkingApplication.getInstance().devWaterVolume;
    ArrayWheelAdapter<String> ampmAdapter;
    String[] data;
    @BindView(R.id.wheel)
    WheelHorizontalView wheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milking_water_set);
        ButterKnife.bind(this);
        initView();
        FontManager.changeFonts(getRootView());
    }

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.submit)
    ImageView submit;

    @OnClick({R.id.img_close, R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.submit:
                setWater(water);
                break;
            default:
                break;
        }
    }

    private void setWater(int water) {
        setTempToMilking(water);
        finish();
    }

    /**
     * The intent and the service start use the application object rather than this activity, which
     * setWater finishes right after.
     */
    private void setTempToMilking(int water) {
        //发送指定水量到WriteData2BLEDevService
        Intent intent = new Intent();
        intent.putExtra("water", water);
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.setWater.code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    private void initView() {
        // Wheel positions map one to one onto this array, so the index selects the amount.
        data = new String[]{"30", "60", "70","80","90","100","120","150","180","210","240"};
        ampmAdapter = new ArrayWheelAdapter<String>(this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        ampmAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        wheel.setViewAdapter(ampmAdapter);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Parses the label at the wheel's current index; for example, index 5 gives 100.
                water = Integer.parseInt(data[wheel.getCurrentItem()]);
            }
        });
        // Moves the wheel to the stored volume. If that volume matches no entry, the wheel keeps
        // its default item and water keeps the stored value, so submit sends the stored value
        // unchanged.
        for (int i=0; i<data.length; i++){
            if (MilkingApplication.getInstance().devWaterVolume == Integer.parseInt(data[i])){
                wheel.setCurrentItem(i);
                break;
            }
        }
    }
}
