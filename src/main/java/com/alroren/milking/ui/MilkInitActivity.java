/*
 * Lets the user choose milk powder, water volume and water temperature on three horizontal wheels,
 * then saves that ratio to a server and, once the server accepts it, starts a service to send it
 * to the connected device. On creation the wheels are filled and then preset from the
 * application-wide milk info by updateMilkUI, which passes through setRatio to checkRatio. While
 * the BLE service reports a connection, checkRatio checks the milk amount against a range built
 * from the device's minimum and maximum ratio times the water volume, and greys out submit when it
 * falls outside. The wheel arrays and the wheel positions are the shared state: every reader turns
 * a wheel index back into a number through those arrays.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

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

public class MilkInitActivity extends BaseActivity {
    /**
     * 标题栏 toolbar
     */
    private Toolbar toolbar;
    TextView title_toolbar;

    /**
     * // 浓度错误信息
     */
    TextView txt_ratio_err, txt_ratio_error_title;

    /**
     * Enabled or disabled only by checkRatio; its click runs saveRatio.
     */
    Button btn_submit;

    // 滚轮
    WheelHorizontalView wheel_milk, wheel_water, wheel_temperature;

    // 滚轮数据源
    String[] datas_milk;
    /**
     * Fixed list of eleven water volumes; setRatio's whitelist and setWaterWheel's switch repeat
     * the same values in the same order.
     */
    String[] datas_water;
    /**
     * Temperatures 40 to 60 as strings, so the index of a temperature is temperature - 40.
     */
    String[] datas_temperature;

    // 用户设定的浓度信息 水量。。。
    private int water_started, water_finished;


    //温馨提示
    TextView txt_ratio_tip_info, txt_ratio_tip_title;

    LinearLayout ll_milkinfo_tips;

    /**
     * 从milkinfoActivity中过来不知道奶粉类型
     */
    private boolean isUnknowMilk = false;
    TextView txt_ratio_tip_title_unknow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_ratio_init);
        // Must be read before initView, which picks the title variant from this flag.
        isUnknowMilk = getIntent().getBooleanExtra("isUnknowMilk", false);
        // Views must be bound before initView touches them.
        findViews();
        initView();
        FontManager.changeFonts(getRootView());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the error state on every resume; checkRatio then sets the real visibility only
        // when a device is connected.
        txt_ratio_err.setVisibility(View.INVISIBLE);
        if (MilkingApplication.getInstance().bleService.connectStatus) {
            checkRatio();
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        txt_ratio_err = (TextView) findViewById(R.id.txt_ratio_err);
        txt_ratio_error_title = (TextView) findViewById(R.id.txt_ratio_error_title);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        wheel_milk = (WheelHorizontalView) findViewById(R.id.wheel_milk);
        wheel_water = (WheelHorizontalView) findViewById(R.id.wheel_water);
        wheel_temperature = (WheelHorizontalView) findViewById(R.id.wheel_temperature);
        txt_ratio_tip_info = (TextView) findViewById(R.id.txt_ratio_tip_info);
        txt_ratio_tip_title = (TextView) findViewById(R.id.txt_ratio_tip_title);
        ll_milkinfo_tips = (LinearLayout) findViewById(R.id.ll_milkinfo_tips);
        txt_ratio_tip_title_unknow = (TextView) findViewById(R.id.txt_ratio_tip_title_unknow);
    }

    private void initView() {
        // Callers can pass the "toast" extra to show the ratio error message as soon as the screen
        // opens.
        if (getIntent().getBooleanExtra("toast", false))
            Toast.makeText(this, getResources().getString(R.string.ratio_error), Toast.LENGTH_LONG).show();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText("设置冲奶浓度和温度");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_2));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));

        // 从milkinfo过来的标题栏和其余不一样
        if (isUnknowMilk) {
            txt_ratio_tip_title_unknow.setVisibility(View.VISIBLE);
        } else {
            txt_ratio_tip_title_unknow.setVisibility(View.INVISIBLE);
        }

        //初始化各个滚轮
        initMilkPicker();
        initWaterPicker();
        initTempPicker();
        updateMilkUI();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRatio();
            }
        });
    }


    private void initMilkPicker() {
        // Sized for the 0.1 steps from 3.6 to 59.7 inclusive, which is 562 values.
        datas_milk = new String[562];
        int i = 0;
        // Locale.US fixes the decimal point as '.', so Float.parseFloat can read these strings
        // back; for example 3.6 is formatted as "3.6".
        DecimalFormat format = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
        // The 0.1 step is a double added to a float, so the running value drifts slightly; the
        // one-decimal format rounds each entry back to a clean label.
        for (float au = 3.6f; au <= 59.7; au += 0.1) {
            datas_milk[i] = "" + format.format(au);
            i++;
        }
        ArrayWheelAdapter<String> milkAdapter = new ArrayWheelAdapter<String>(this, datas_milk);
        milkAdapter.setItemResource(R.layout.wheel_text_ratio);
        milkAdapter.setItemTextResource(R.id.text);
        wheel_milk.setViewAdapter(milkAdapter);
        wheel_milk.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel_milk.setCurrentItem(itemIndex, true);
            }
        });
        wheel_milk.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            }
        });
        wheel_milk.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // When a milk scroll ends, the current three wheel values go back through
                // setRatio, which snaps the milk to one decimal and runs validation.
                setRatio(Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]), Integer.parseInt(datas_water[wheel_water.getCurrentItem()]), Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]));
            }
        });
    }

    private void initWaterPicker() {

        datas_water = new String[]{"30", "60", "70", "80", "90", "100", "120", "150", "180", "210", "240"};

        ArrayWheelAdapter<String> waterAdapter = new ArrayWheelAdapter<String>(this, datas_water);
        waterAdapter.setItemResource(R.layout.wheel_text_ratio);
        waterAdapter.setItemTextResource(R.id.text);
        wheel_water.setViewAdapter(waterAdapter);
        wheel_water.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel_water.setCurrentItem(itemIndex, true);
            }
        });
        wheel_water.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            }
        });
        wheel_water.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                // Remembers the volume before the scroll so onScrollingFinished can compute the
                // scale factor.
                water_started = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                water_finished = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
                float milk_started = Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]);
                // Keeps the concentration when only the water changes: going from 60 to 120 with
                // 8.0 of milk gives 120 / 60 * 8.0 = 16.0.
                float myMilk = (float) water_finished / (float) water_started * milk_started;
                //按比例给奶粉
                if (txt_ratio_err.getVisibility() == View.VISIBLE) {
                    //原始浓度
                    if (MilkingApplication.getInstance().milkinfo == null) {
                        // No milk info loaded: scale the application defaults, the same source
                        // updateMilkUI uses.
                        myMilk = (float) water_finished / Common.DEFAULT_WATER * Common.DEFAULT_MILK;
                    } else if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                        //比例浓度
                        myMilk = (float) water_finished / MilkingApplication.getInstance().milkinfo.ratioWater * MilkingApplication.getInstance().milkinfo.ratioMilk;
                    } else {
                        //历史浓度
                        myMilk = (float) water_finished / MilkingApplication.getInstance().milkinfo.userRatio.ratioWater * MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
                    }
                }
                // Passes myMilk, so the milk wheel moves to the proportional amount before
                // validation runs again.
                setRatio(Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]), Integer.parseInt(datas_water[wheel_water.getCurrentItem()]), myMilk);
            }
        });
    }

    private void initTempPicker() {
        datas_temperature = new String[21];
        int i = 0;
        for (int hu = 40; hu <= 60; hu++) {
            datas_temperature[i] = hu + "";
            i++;
        }

        ArrayWheelAdapter<String> temperatureAdapter = new ArrayWheelAdapter<String>(this, datas_temperature);
        temperatureAdapter.setItemResource(R.layout.wheel_text_ratio);
        temperatureAdapter.setItemTextResource(R.id.text);
        wheel_temperature.setViewAdapter(temperatureAdapter);
        // No scroll listener is added here, so turning the temperature wheel does not re-run
        // checkRatio; temperature plays no part in the range check.
        wheel_temperature.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel_temperature.setCurrentItem(itemIndex, true);
            }
        });
    }

    private void checkRatio() {
        // Starts from the valid state, so the submit button stays enabled whenever no device is
        // connected.
        txt_ratio_err.setVisibility(View.GONE);
        txt_ratio_error_title.setVisibility(View.GONE);
        txt_ratio_tip_info.setVisibility(View.VISIBLE);
        txt_ratio_tip_title.setVisibility(View.VISIBLE);
        ll_milkinfo_tips.setVisibility(View.VISIBLE);
        btn_submit.setBackgroundResource(R.drawable.red_shape);
        btn_submit.setEnabled(true);
        if (!MilkingApplication.getInstance().bleService.connectStatus) {
            return;
        }

        float milk = Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]);
        DecimalFormat format = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
        // Round-trips the value through the one-decimal format to drop float noise before
        // comparing it with the bounds.
        milk = Float.parseFloat(format.format(milk));
        int waterValue = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
        // Lower bound: water times the device minimum ratio, rounded half-up to two decimals and
        // then up to one decimal, so the bound never drops below the device minimum. For example,
        // 3.014 becomes 3.01 and then 3.1.
        float minValue = new BigDecimal(waterValue * MilkingApplication.getInstance().mBleDPOrder.getMinRatio()).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(1, BigDecimal.ROUND_UP).floatValue();
        // Upper bound rounds down after the same two-decimal step, so it never exceeds the device
        // maximum. For example, 12.987 becomes 12.99 and then 12.9.
        float maxValue = new BigDecimal(waterValue * MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        if (milk < minValue || milk > maxValue) {
            txt_ratio_err.setVisibility(View.VISIBLE);
            txt_ratio_error_title.setVisibility(View.VISIBLE);
            txt_ratio_tip_info.setVisibility(View.GONE);
            txt_ratio_tip_title.setVisibility(View.GONE);
            ll_milkinfo_tips.setVisibility(View.GONE);
            btn_submit.setBackgroundResource(R.drawable.gray_shape);
            btn_submit.setEnabled(false);
            // The milk_range string receives the water volume and both bounds as strings.
            txt_ratio_err.setText(String.format(getResources().getString(R.string.milk_range), "" + waterValue, "" + minValue, "" + maxValue));
        }

    }

    /**
     * Moves all three wheels to the given values and then validates them; every programmatic
     * change of the wheels goes through here.
     */
    private void setRatio(int temperature, int water, float milkvalue) {
        //浓度只能60，按比例
        if (!(water == 30 || water == 60 || water == 70 || water == 80 || water == 90 || water == 100 || water == 120 || water == 150 || water == 180 || water == 210 || water == 240)) {
            milkvalue = (milkvalue / water) * 60;
            water = 60;
        }
        milkvalue = new BigDecimal(milkvalue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // Turns the milk value into a wheel index: 8.0 - 3.6 rounds to 4.4, and times 10 gives
        // index 44. Rounding to one decimal first keeps the float product from truncating to the
        // wrong index.
        wheel_milk.setCurrentItem((int) (new BigDecimal(milkvalue - 3.6).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() * 10));
        setWaterWheel(water);
        // Relies on datas_temperature starting at 40 with a step of 1.
        wheel_temperature.setCurrentItem(temperature - 40);
        checkRatio();
    }

    /**
     * Maps a water volume to its index in datas_water. A value outside the list matches no case
     * and leaves the wheel where it is, which setRatio prevents by normalising first.
     */
    private void setWaterWheel(int water) {
        switch (water) {
            case 30:
                wheel_water.setCurrentItem(0);
                break;
            case 60:
                wheel_water.setCurrentItem(1);
                break;
            case 70:
                wheel_water.setCurrentItem(2);
                break;
            case 80:
                wheel_water.setCurrentItem(3);
                break;
            case 90:
                wheel_water.setCurrentItem(4);
                break;
            case 100:
                wheel_water.setCurrentItem(5);
                break;
            case 120:
                wheel_water.setCurrentItem(6);
                break;
            case 150:
                wheel_water.setCurrentItem(7);
                break;
            case 180:
                wheel_water.setCurrentItem(8);
                break;
            case 210:
                wheel_water.setCurrentItem(9);
                break;
            case 240:
                wheel_water.setCurrentItem(10);
                break;
        }
    }

    /**
     * Chooses the starting ratio by precedence: the Common defaults if no milk info is loaded, the
     * product's own ratio if the user ratio is empty, and otherwise the user's saved ratio.
     */
    private void updateMilkUI() {
        int water;
        int temperature;
        float milkvalue;
        if (MilkingApplication.getInstance().milkinfo == null) {
            water = Common.DEFAULT_WATER;
            temperature = Common.DEFAULT_TEMPERATURE;
            milkvalue = Common.DEFAULT_MILK;
        } else if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
            water = MilkingApplication.getInstance().milkinfo.ratioWater;
            temperature = MilkingApplication.getInstance().milkinfo.waterTemp;
            milkvalue = MilkingApplication.getInstance().milkinfo.ratioMilk;
        } else {
            water = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
            temperature = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
            milkvalue = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
        }
        setRatio(temperature, water, milkvalue);
    }

    //保存比例信息
    private void saveRatio() {
        int water = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
        // Rounds the parsed label to one decimal, so the stored milk amount matches what the wheel
        // shows.
        float milk = new BigDecimal(Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()])).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        int temperature = Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]);
        // Compared with the unrounded device ratios, unlike checkRatio, which compares rounded
        // amounts, so a value near a bound can pass one check and fail the other.
        float ratioValue = milk / water;
        //自动苗浓度检测
        if (MilkingApplication.getInstance().bleService.connectStatus) {
            if (ratioValue > MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
                Toast.makeText(this, getResources().getString(R.string.ratio_error1), Toast.LENGTH_LONG).show();
                return;
            } else if (ratioValue < MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {
                Toast.makeText(this, getResources().getString(R.string.ratio_error2), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Saving needs a product barcode in the milk info; without one the request is never sent.
        if (MilkingApplication.getInstance().milkinfo == null || TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.barCode)) {
            Toast.makeText(this, getResources().getString(R.string.ratio_error3), Toast.LENGTH_LONG).show();
            return;
        }
        final MilkRatio milkRatio = new MilkRatio();
        // The ratio is saved against the first baby in the logged-in user's list.
        milkRatio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        milkRatio.barCode = MilkingApplication.getInstance().milkinfo.barCode;
        milkRatio.ratioWater = water;
        milkRatio.waterTemp = temperature;
        milkRatio.ratioMilk = milk;
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // The request body is the user's group and user credentials plus the MilkRatio, serialised
        // by fastjson.
        param.put("milkRatio", milkRatio);
        HttpUtil.post(this, "https://www.sample-host.example/if/milk/newSaveUserRatio.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                        // State changes only when HttpResultParse.parse returns true; otherwise
                        // the screen stays open.
                        if (HttpResultParse.parse(MilkInitActivity.this, httpResult)) {

                            // Updates the shared milk info first, because the BLE write service
                            // started below and updateMilkUI both read their values from the
                            // application.
                            MilkingApplication.getInstance().milkinfo.userRatio = milkRatio;
                            MilkingApplication.getInstance().setMilkinfo(MilkingApplication.getInstance().milkinfo);

                            Intent sycMilkinfo = new Intent();
                            sycMilkinfo.putExtra("writeDataType",
                                    WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
                            sycMilkinfo.setClass(
                                    MilkInitActivity.this,
                                    WriteData2BLEDevService.class);
                            startService(sycMilkinfo);

                            // Re-reads the just-saved user ratio, since the user ratio now takes
                            // precedence in updateMilkUI.
                            updateMilkUI();
                            // When opened with an unknown milk type, the flow goes on to
                            // MilkinfoActivity; otherwise the screen just closes.
                            if (isUnknowMilk) {
                                startActivity(new Intent(MilkInitActivity.this, MilkinfoActivity.class));
                                finish();
                            } else finish();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A failed request only shows a toast; neither the wheels nor the shared
                        // state change.
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.ratio_error4),
                                Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * A plain field that is not saved in the Bundle, so the dialog can show again after the
     * activity is recreated.
     */
    private boolean defaultRatioTipShown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back shows the dialog and is consumed, so the screen stays open; a later back
        // closes the screen as before.
        if (keyCode == KeyEvent.KEYCODE_BACK && !defaultRatioTipShown) {
            defaultRatioTipShown = true;
            showDefaultRatioDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //显示默认比例
    private void showDefaultRatioDialog() {
        // Uses BaseActivity's picture dialog to tell the user a concentration must be set and that
        // the recommended one can be kept; the button only closes the dialog.
        showDailogwithPic(R.mipmap.pic_touble, "", "必须要设置浓度才能冲奶哦~\n您可以使用萌萌记推荐的浓度，之后在Milking页还可以修改的哟~", "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicDialog.dismiss();
            }
        });
    }

}
