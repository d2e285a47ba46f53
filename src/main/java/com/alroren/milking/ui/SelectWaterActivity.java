/*
 * Lets the user pick a water amount in ml on a horizontal wheel and returns it to the caller. With
 * type 0 the wheel lists fixed amounts. With type 1 it lists every whole ml within about 30%
 * either side of the "water_set" amount, for calibrating actual output. The wheel listener keeps
 * water in step with the selected entry, and submit returns it as the "water" extra.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

import java.math.BigDecimal;

/**
 * <功能描述> 水量设置
 */
public class SelectWaterActivity extends BaseActivity {

    /**
     * Result code passed to setResult, so callers see 1001 rather than RESULT_OK.
     */
    private static final int WATER_SELECT = 1001;
    @BindView(R.id.submit)
    ImageView submit;
    @BindView(R.id.txt_scope_hint)
    TextView txtScopeHint;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.wheel)
    WheelHorizontalView wheel;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.txt_brand)
    TextView txtBrand;

    private int type;//0正常选择水量  1实际出水量矫正
    /**
     * Read only when type is 1, and defaults to 60 if "water_set" is absent.
     */
    private int dangwei;//当前接触的杯子档位

    String[] data;
    /**
     * The value returned on submit; it starts as the first wheel entry and follows the wheel
     * afterwards.
     */
    private int water;
    ArrayWheelAdapter<String> ampmAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_select);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        if (1 == type) {
            dangwei = getIntent().getIntExtra("water_set", 60);
        }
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
                setWater(water);
                break;
        }

    }

    private void setWater(int water) {
        // Reuses the launching intent to carry the "water" extra back.
        Intent intent = getIntent();
        intent.putExtra("water", water);
        setResult(WATER_SELECT, intent);
        finish();
    }

    private void initView() {

        if (type == 0) {
            txtBrand.setText("选择水量");
            data = new String[]{"30", "60", "70", "80", "90", "100", "120", "150", "180", "210", "240"};
            water = 30;
        } else if (1 == type) {
            txtBrand.setText("选择实际出水量");
            txtScopeHint.setVisibility(View.VISIBLE);
            // setScale keeps one decimal and intValue then drops it. For example, 60 gives 60*0.7
            // = 42 and 60*1.3 = 78, so the hint reads 42~78.
            int dimin = new BigDecimal(dangwei * 0.7).setScale(1, BigDecimal.ROUND_UP).intValue();
            int dimax = new BigDecimal(dangwei * 1.3).setScale(1, BigDecimal.ROUND_DOWN).intValue();
            txtScopeHint.setText("我们支持校准的水量在" + dimin + "~" + dimax + "ml区间哦！");
            // One entry per whole ml, both ends included: 78 - 42 + 1 = 37 entries, "42" to "78".
            int len = dimax - dimin + 1;
            data = new String[len];
            for (int i = 0; i < len; i++) {
                data[i] = (dimin+i)+"";
            }
            water = dimin;
        }

        ampmAdapter = new ArrayWheelAdapter<>(this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered);
        ampmAdapter.setItemTextResource(R.id.text);
        ampmAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        wheel.setViewAdapter(ampmAdapter);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Reads the entry at the wheel's current item rather than newValue, and parses the
                // string back to an int.
                water = Integer.parseInt(data[wheel.getCurrentItem()]);
            }
        });
    }

}
