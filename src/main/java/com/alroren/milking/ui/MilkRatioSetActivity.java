/*
 * Lets the user pick a formula concentration (grams of milk powder, millilitres of water and water
 * temperature) on three horizontal wheels, shows grams for eleven water volumes, and submits the
 * choice. Pickers must be built before anything is shown, because updateMilkUI hands the stored
 * ratio to setRatio, and setRatio positions all three wheels by index, rewrites the summary text
 * and table, and ends in checkRatio. Scroll listeners on the milk and water wheels feed the new
 * values back through setRatio. Submitting runs saveRatio, which validates, posts to the server
 * and, on success, stores the ratio as the user ratio and starts the service that writes milk info
 * to the device. The application singleton holds the shared milk info, BLE connection state and
 * device ratio limits.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Wheel labels are strings that are parsed back into numbers, so a wheel's current index is the
 * only place the selected value is kept.
 */
public class MilkRatioSetActivity extends BaseActivity {

    private Toolbar toolbar;

    TextView title_toolbar, txt_ratio_err, txt_ratio_info, txt_ratio_error_title;
    Button btn_reduce,btn_submit;
    WheelHorizontalView wheel_milk,wheel_water,wheel_temperature;
    /**
     * Table cells showing grams of powder for each fixed water volume; setRatioTable fills them
     * from one grams-per-millilitre value.
     */
    TextView 	txt_milk_30,txt_milk_60,txt_milk_70,txt_milk_80,txt_milk_90,txt_milk_100,
                txt_milk_120,txt_milk_150,txt_milk_180,txt_milk_210,txt_milk_240;

    /**
     * Label arrays behind the three wheels. Milk index i means 3.6 + i/10 grams, water holds
     * eleven fixed volumes, and temperature index i means 40 + i degrees.
     */
    String[] datas_milk,datas_water,datas_temperature;

    /**
     * Water volume read when a water-wheel scroll begins. The finish handler divides by it to
     * scale the milk amount.
     */
    private int water_started;// 滚动开始值
    private int water_finished;// 滚动结束值

    boolean disconnect = false;//如果是奶粉错乱跳入本activity,在退出时应断开设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_milk_ratio_set);

        findViews();
        initView();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the error before the recheck. When the device is not connected, no check runs and
        // the error stays hidden.
        txt_ratio_err.setVisibility(View.INVISIBLE);

        //设备已连接时校验当前浓度
        if(MilkingApplication.getInstance().bleService.connectStatus) {
            checkRatio();
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        txt_ratio_err = (TextView) findViewById(R.id.txt_ratio_err);
        txt_ratio_error_title = (TextView) findViewById(R.id.txt_ratio_error_title);
        btn_reduce = (Button) findViewById(R.id.btn_reduce);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        wheel_milk = (WheelHorizontalView) findViewById(R.id.wheel_milk);
        wheel_water = (WheelHorizontalView) findViewById(R.id.wheel_water);
        wheel_temperature = (WheelHorizontalView) findViewById(R.id.wheel_temperature);
        txt_ratio_info = (TextView) findViewById(R.id.txt_ratio_info);
        txt_milk_30 = (TextView) findViewById(R.id.txt_milk_30);
        txt_milk_60 = (TextView) findViewById(R.id.txt_milk_60);
        txt_milk_70 = (TextView) findViewById(R.id.txt_milk_70);
        txt_milk_80 = (TextView) findViewById(R.id.txt_milk_80);
        txt_milk_90 = (TextView) findViewById(R.id.txt_milk_90);
        txt_milk_100 = (TextView) findViewById(R.id.txt_milk_100);
        txt_milk_120 = (TextView) findViewById(R.id.txt_milk_120);
        txt_milk_150 = (TextView) findViewById(R.id.txt_milk_150);
        txt_milk_180 = (TextView) findViewById(R.id.txt_milk_180);
        txt_milk_210 = (TextView) findViewById(R.id.txt_milk_210);
        txt_milk_240 = (TextView) findViewById(R.id.txt_milk_240);

    }

    private void initView() {

        // The "toast" extra marks that the caller opened this screen because of a bad ratio. The
        // warning is shown once here, and the flag makes both back paths disconnect the device.
        if(getIntent().getBooleanExtra("toast",false)) {
            Toast.makeText(this, getResources().getString(R.string.ratio_error), Toast.LENGTH_LONG).show();
            disconnect = true;
        }

        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A second navigation listener is set below and replaces the one set just above.
        title_toolbar.setText("调整浓度");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disconnects only when the screen was opened with the "toast" extra. onKeyDown
                // does the same for the hardware back key.
                if(disconnect)
                    MilkingApplication.getInstance().bleService.disconnect();
                finish();
            }
        });

        // The three pickers must exist before updateMilkUI, since setRatio indexes the wheels and
        // parses the label arrays.
        initMilkPicker();
        initWaterPicker();
        initTempPicker();

        updateMilkUI();

        btn_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before reverting. The first button only closes the dialog;
                // the second restores the wheels and then closes it.
                showAlertDailog(getResources().getString(R.string.ratio_return), getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                        mDialog.dismiss();
                    }
                },new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Reverting uses the milk info's own ratio, not the user ratio. If any of
                        // its three fields is null, or there is no milk info, the wheels return
                        // to item 50 (8.6 g), 60 ml and 40 degrees.
                        if (MilkingApplication.getInstance().milkinfo == null || MilkingApplication.getInstance().milkinfo.ratioMilk==null || MilkingApplication.getInstance().milkinfo.ratioWater==null||MilkingApplication.getInstance().milkinfo.waterTemp==null) {
                            wheel_milk.setCurrentItem(50);
                            wheel_water.setCurrentItem(1);
                            wheel_temperature.setCurrentItem(0);
                        }else {
                            int ratioWater = MilkingApplication.getInstance().milkinfo.ratioWater;
                            int waterTemp = MilkingApplication.getInstance().milkinfo.waterTemp;
                            float ratioMilk = MilkingApplication.getInstance().milkinfo.ratioMilk;
                            setRatio(waterTemp,ratioWater,ratioMilk);
                        }
                        mDialog.dismiss();
                    }
                });

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkRatioSetActivity.this, "event_84");
                }catch(Exception e) {
                    e.printStackTrace();
                }
                // The analytics call is wrapped so that a failure there still lets the ratio be
                // saved.
                saveRatio();
            }
        });
    }

    private void initMilkPicker() {
        // 牛奶粉 按步长0.1加减,取值数组
        datas_milk = new String[562];
        // Counter that fills the array slot by slot, so index c holds 3.6 + c/10 grams.
        int c = 0;
        // US symbols force a '.' decimal separator, so Float.parseFloat can read the labels back
        // whatever the device locale is.
        DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
        // Steps of 0.1 from 3.6 to 59.7 give 562 labels, which matches the array size. The bound
        // is compared as a double while i is a float.
        for (float i = 3.6F; i <= 59.7; i = (float) (i + 0.1)) {
            datas_milk[c] = "" + df.format(i);
            c++;
        }
        // 牛奶粉
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, datas_milk);
        wheelAdapter.setItemResource(R.layout.wheel_text_ratio);
        wheelAdapter.setItemTextResource(R.id.text);
        wheel_milk.setViewAdapter(wheelAdapter);

        wheel_milk.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // Tapping an item scrolls the wheel to it with animation.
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
                // After a milk scroll, all three wheels are read back and passed through setRatio,
                // which redraws the summary and table and reruns the range check.
                int waterTemp = Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]);
                int ratioWater = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
                float ratioMilk = Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]);
                setRatio(waterTemp,ratioWater,ratioMilk);
            }
        });
    }

    private void initWaterPicker() {
        datas_water = new String[]{"30", "60", "70", "80", "90", "100", "120", "150", "180", "210", "240"};
        // 水量
        ArrayWheelAdapter<String> wheelAdapter_int2 = new ArrayWheelAdapter<String>(this, datas_water);
        wheelAdapter_int2.setItemResource(R.layout.wheel_text_ratio);
        wheelAdapter_int2.setItemTextResource(R.id.text);
        wheel_water.setViewAdapter(wheelAdapter_int2);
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

                // Saves the volume before the scroll so the finish handler can scale the milk
                // amount by new/old volume.
                water_started = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {

                 water_finished = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
                 float milk_started = Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]);
                 // Keeps the concentration while the volume changes. Moving from 60 to 120 ml with
                 // 8.6 g selected gives 120/60 × 8.6 = 17.2 g.
                 float milkAmount = (float) water_finished / water_started * milk_started;

                // When the range error is showing, the milk amount is scaled from a stored ratio
                // instead of the current out-of-range value. The source is the defaults if there
                // is no milk info, else the user ratio, or the milk info's own ratio when the user
                // ratio is empty.
                if(txt_ratio_err.getVisibility() == View.VISIBLE) {
                    if(MilkingApplication.getInstance().milkinfo == null) {
                        milkAmount = (float) water_finished / Common.DEFAULT_WATER * Common.DEFAULT_MILK;
                    } else {
                        if(Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                            milkAmount = (float) water_finished / MilkingApplication.getInstance().milkinfo.ratioWater.intValue() * MilkingApplication.getInstance().milkinfo.ratioMilk.floatValue();
                        } else {
                            milkAmount = (float) water_finished / MilkingApplication.getInstance().milkinfo.userRatio.ratioWater.intValue() * MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk.floatValue();
                        }

                    }
                }
                // setRatio always runs with the scaled milk amount and the current wheel values,
                // so the table and the range check follow the new water amount.
                int waterTemp = Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]);
                int ratioWater = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
                float ratioMilk = milkAmount;
                setRatio(waterTemp,ratioWater,ratioMilk);
            }
        });
    }

    private void initTempPicker() {
        // 温度
        datas_temperature = new String[21];
        int i=0;
        for (int d =40; d <= 60; d++) {
            datas_temperature[i] = "" + d;
            i++;
        }
        ArrayWheelAdapter<String> wheelAdapter2 = new ArrayWheelAdapter<String>(this, datas_temperature);
        wheelAdapter2.setItemResource(R.layout.wheel_text_ratio);
        wheelAdapter2.setItemTextResource(R.id.text);
        wheel_temperature.setViewAdapter(wheelAdapter2);

        wheel_temperature.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel_temperature.setCurrentItem(itemIndex, true);
            }
        });
    }

    /**
     * 奶粉浓度错误时检查,获取最低和最高值,再显示给用户
     */
    private void checkRatio() {
        // Starts from the in-range layout (summary visible, error hidden). The error layout is
        // switched on only when a connected device rejects the amount.
        txt_ratio_err.setVisibility(View.GONE);
        txt_ratio_error_title.setVisibility(View.GONE);
        txt_ratio_info.setVisibility(View.VISIBLE);
        if(MilkingApplication.getInstance().bleService.connectStatus) {
            float milk = Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]);
            DecimalFormat df = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
            // Rounds the label to one decimal through the same format used to build it, so it
            // compares with the one-decimal limits below.
            milk = Float.parseFloat(df.format(milk));
            int water = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
            // Limits are the water volume times the device's per-millilitre ratios. The minimum is
            // rounded up and the maximum rounded down at one decimal, so both lie inside the true
            // range. If the product were 7.456, the minimum would be 7.5 and the maximum 7.4.
            float min = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMinRatio()).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(1, BigDecimal.ROUND_UP).floatValue();
            float max = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(1, BigDecimal.ROUND_DOWN).floatValue();

            // Both limits are inclusive. Only a strictly smaller or larger amount shows the range
            // message.
            if (milk < min || milk > max) {
                txt_ratio_err.setVisibility(View.VISIBLE);
                txt_ratio_error_title.setVisibility(View.VISIBLE);
                txt_ratio_info.setVisibility(View.GONE);
                txt_ratio_err.setText(String.format(getResources().getString(R.string.milk_range), water + "", min + "", max + ""));
            }
        }
    }

    private void setRatio(int waterTemp, int ratioWater, float ratioMilk) {
        int water = ratioWater;
        float milk = ratioMilk;
        // A volume that no water-wheel item shows is converted to the same concentration at 60 ml.
        // For example, 50 ml with 10 g becomes 60 ml with 12 g, so setWaterWheel always finds a
        // case.
        if(water != 30 && water != 60 && water != 70 && water != 80 && water != 90 && water != 100 && water != 120 && water != 150 && water != 180 && water != 210 && water != 240){
            milk = milk / water * 60;
            water = 60;
        }
        // Rounds to one decimal before choosing the wheel index, so the summary, the table and the
        // milk wheel all show the same amount.
        milk = new BigDecimal(milk).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // The index is the number of 0.1 g steps above 3.6 g. For 12.0 g, (12.0 − 3.6) × 10 = 84.
        wheel_milk.setCurrentItem((int) (new BigDecimal(milk - 3.6).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue()*10));
        setWaterWheel(water);
        // Temperatures from 40 to 60 map to indexes 0 to 20 of datas_temperature.
        wheel_temperature.setCurrentItem(waterTemp-40);
        txt_ratio_info.setText(Html.fromHtml("选择<font color='#ff9191'>"+water+"</font>ml水 + <font color='#ff9191'>" + milk + "</font>g奶粉"));

        setRatioTable(water, milk);

        // Runs last so the range check reads the wheel positions that were just set.
        checkRatio();
    }

    private void setWaterWheel(int ratioWater){
        // Case order matches datas_water. A value not listed leaves the wheel where it was, and
        // setRatio only ever passes listed values.
        switch (ratioWater){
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
     * 根据输入的奶粉浓度数据更新浓度表中的数据
     */
    private void setRatioTable(final int ratioWater,final float ratioMilk) {
        // value:每毫升水对应的奶粉（克）重量
        float value = ratioMilk / ratioWater;
        // Each cell is grams per millilitre times its volume, rounded half-up to one decimal. With
        // 8.6 g per 60 ml, the 30 ml cell shows 4.3 and the 120 ml cell shows 17.2.
        txt_milk_30.setText(""+new BigDecimal(value * 30f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_60.setText(""+new BigDecimal(value * 60f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_70.setText(""+new BigDecimal(value * 70).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_80.setText(""+new BigDecimal(value * 80).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_90.setText(""+new BigDecimal(value * 90).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_100.setText(""+new BigDecimal(value * 100).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_120.setText(""+new BigDecimal(value * 120).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_150.setText(""+new BigDecimal(value * 150).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_180.setText(""+new BigDecimal(value * 180).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_210.setText(""+new BigDecimal(value * 210).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        txt_milk_240.setText(""+new BigDecimal(value * 240).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());

    }

    /**
     *更新当前UI上的浓度显示
     */
    private void updateMilkUI(){
        int ratioWater;
        int waterTemp;
        float ratioMilk;
        // Picks the ratio to show: the defaults from Common if there is no milk info, else the
        // user ratio if it is set, else the milk info's own ratio.
        if(MilkingApplication.getInstance().milkinfo == null) {
            ratioWater = Common.DEFAULT_WATER;
            waterTemp = Common.DEFAULT_TEMPERATURE;
            ratioMilk = Common.DEFAULT_MILK;
        } else {
            if(Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                ratioWater = MilkingApplication.getInstance().milkinfo.ratioWater.intValue();
                waterTemp = MilkingApplication.getInstance().milkinfo.waterTemp.intValue();
                ratioMilk = MilkingApplication.getInstance().milkinfo.ratioMilk.floatValue();
            } else {
                ratioWater = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater.intValue();
                waterTemp = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp.intValue();
                ratioMilk = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk.floatValue();
            }
        }
        // Runs at startup and again after a save succeeds. In both cases setRatio positions the
        // wheels and reruns the range check.
        setRatio(waterTemp, ratioWater, ratioMilk);
    }


    private void saveRatio(){
        int water =  Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
        // Reads the selected amount and rounds it to one decimal before it is sent.
        float milk = new BigDecimal(Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()])).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
        int temperature;
        // While the device reports a current water temperature from 40 to 60, the temperature it
        // has set is saved instead of the temperature wheel's value.
        if(MilkingApplication.getInstance().devCurWaterTempreture >= 40
                && MilkingApplication.getInstance().devCurWaterTempreture <= 60) {
            temperature = MilkingApplication.getInstance().devSetWaterTempreture;
        } else {
            temperature = Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]);
        }
        // Grams per millilitre, compared directly with the device's limits. For example, 8.6 g /
        // 60 ml ≈ 0.143.
        float ratio = milk / water;
        //如果蓝牙连接了,则较验设置比值是否合适
        if(MilkingApplication.getInstance().bleService.connectStatus) {
            if (ratio > MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
                Toast.makeText(MilkRatioSetActivity.this, getResources().getString(R.string.ratio_error1), Toast.LENGTH_LONG).show();
                return;
            } else if (ratio < MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {
                Toast.makeText(MilkRatioSetActivity.this, getResources().getString(R.string.ratio_error2), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The ratio is stored per formula barcode, so nothing is sent without milk info carrying a
        // barcode.
        if(MilkingApplication.getInstance().milkinfo == null || TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.barCode)) { // 没有获取到barcode

            Toast.makeText(MilkRatioSetActivity.this, getResources().getString(R.string.ratio_error3), Toast.LENGTH_LONG).show();

        } else {
            final MilkRatio ratio1 = new MilkRatio();
            // Uses the first baby in the logged-in user's list, so that list must not be empty
            // here.
            ratio1.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
            ratio1.barCode = MilkingApplication.getInstance().milkinfo.barCode;
            ratio1.ratioWater = water;
            ratio1.waterTemp = temperature;
            ratio1.ratioMilk = milk;
            // Group and user ids and tokens go in the JSON body together with the ratio. The body
            // is sent as a UTF-8 string entity.
            JSONObject param = new JSONObject();
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            param.put("milkRatio", ratio1);

            HttpUtil.post(MilkRatioSetActivity.this, "https://www.milkapp.example/if/milk/newSaveUserRatio.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d(TAG, "getCode : " + new String(responseBody));
                    HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
                    // The local milk info changes only when HttpResultParse accepts the response;
                    // a rejected result leaves local state as it was.
                    if (HttpResultParse.parse(MilkRatioSetActivity.this, httpResult)) {
                        MilkingApplication.getInstance().milkinfo.userRatio = ratio1;
                        // Saves the updated milk info back through the application so the new user
                        // ratio persists.
                        MilkingApplication.getInstance().setMilkinfo(MilkingApplication.getInstance().milkinfo);

                        Intent sycMilkinfo = new Intent();
                        // Asks the write service to push the milk info, now carrying the user
                        // ratio, to the device.
                        sycMilkinfo.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
                        sycMilkinfo.setClass(MilkRatioSetActivity.this, WriteData2BLEDevService.class);
                        startService(sycMilkinfo);

                        // Redraws from the newly stored user ratio, which updateMilkUI now
                        // prefers, before the screen closes.
                        updateMilkUI();
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Network failures only show a toast. The screen stays open with the wheels
                    // unchanged, so the user can submit again.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.ratio_error4), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar back arrow: the device is disconnected only when the screen was
        // opened with the "toast" extra. The key event is still passed on so the activity closes
        // as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK && disconnect) {
            MilkingApplication.getInstance().bleService.disconnect();
        }
        return super.onKeyDown(keyCode, event);
    }
}
