/*
 * Lets the user pick a milk amount, a water volume and a water temperature on three horizontal
 * wheels, checks the milk-to-water ratio against limits taken from the connected device, and
 * uploads the choice. During creation the wheels are filled, then updateMilkUI seeds them from the
 * application's milk info through setRatio. setRatio snaps the values onto wheel positions and
 * calls checkRatio, which enables or disables the submit button. When the milk or water wheel
 * stops scrolling, setRatio runs again, and onResume repeats the check. Submitting posts the ratio
 * to the server; on success it is stored as the user's ratio, pushed to the device by a service,
 * and the flow moves on to the success screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * Reads the "isClicked", "toast" and "isUnknow" intent extras; isClicked is passed on to the
 * success screen and decides whether Back may leave this screen.
 */
public class Kaijizhidao3RatioSetActivity extends BaseActivity {

    private Toolbar toolbar;
    TextView title_toolbar;
    WheelHorizontalView wheel_milk,wheel_water,wheel_temperature;
    /**
     * Display strings for the wheels; a wheel position is turned back into a value by parsing the
     * string at that index.
     */
    String[] datas_milk;
    String[] datas_water;
    String[] datas_temperature;
    TextView txt_ratio_err,txt_ratio_error_title;
    Button btn_submit;
    TextView txt_ratio_tip_info,txt_ratio_tip_title;
    LinearLayout ll_milkinfo_tips;
    TextView txt_ratio_tip_title_unknow;
    /**
     * Defaults to false when the extra is absent; while false, Back is consumed so the screen
     * stays open.
     */
    boolean isClicked = false;
    private int water_finished,water_started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao3_ratio_set);
        isClicked = getIntent().getBooleanExtra("isClicked",false);
        findViews();
        initView();
        // Runs after the layout is set so the font change reaches every view in the tree.
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the range error before re-checking; the check needs a device connection because
        // the limits come from the device.
        txt_ratio_err.setVisibility(View.INVISIBLE);
        if (MilkingApplication.getInstance().bleService.connectStatus){
            checkRatio();
        }
    }

    private void findViews(){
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

    private void initView(){
        // The caller can ask for the ratio error toast to appear as soon as the screen opens.
        if(getIntent().getBooleanExtra("toast",false)){
            Toast.makeText(this, getResources().getString(R.string.ratio_error), Toast.LENGTH_LONG).show();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText("设置冲奶浓度和温度");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_2));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));

        if(getIntent().getBooleanExtra("isUnknow",false)){
            txt_ratio_tip_title_unknow.setVisibility(View.VISIBLE);
        }else{
            txt_ratio_tip_title_unknow.setVisibility(View.INVISIBLE);
        }
        // The pickers must be filled before updateMilkUI, because setRatio positions the wheels
        // and checkRatio parses their current strings.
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

    //浓度选择控件 3.6~59.7
    private void initMilkPicker(){
        // 562 slots cover 3.6 to 59.7 in steps of 0.1, since (59.7 - 3.6) / 0.1 + 1 = 562; index n
        // stands for 3.6 + n/10, so index 54 is 9.0.
        datas_milk = new String[562];
        int i2 = 0;
        // The ".0" pattern with US symbols gives one decimal with a dot separator on any device
        // locale, which is what Float.parseFloat later needs.
        DecimalFormat    df   = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
        for(float i = 3.6f;i<=59.7;i+=0.1){
            datas_milk[i2] = ""+df.format(i);
            i2++;
        }
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, datas_milk);
        adapter.setItemResource(R.layout.wheel_text_ratio);
        adapter.setItemTextResource(R.id.text);
        wheel_milk.setViewAdapter(adapter);
        wheel_milk.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // A tapped item becomes the selection with an animated scroll.
                wheel_milk.setCurrentItem(itemIndex,true);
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
                // Once the wheel settles, all three current values go back through setRatio, which
                // rounds the milk to one decimal, snaps the wheel to that slot and runs the range
                // check again.
                setRatio(Integer.parseInt( datas_temperature[wheel_temperature.getCurrentItem()]), Integer.parseInt(datas_water[wheel_water.getCurrentItem()]),  Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]));
            }
        });
    }

    private void initWaterPicker(){
        // Fixed water volumes; their order must match the indices in setWaterWheel and the list of
        // accepted volumes in setRatio.
        datas_water = new String[11];
        datas_water[0] = "30";datas_water[1] = "60";datas_water[2] = "70";datas_water[3] = "80";datas_water[4] = "90";datas_water[5] = "100";datas_water[6] = "120";datas_water[7] = "150";datas_water[8] = "180";datas_water[9] = "210";datas_water[10] = "240";
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, datas_water);
        adapter.setItemResource(R.layout.wheel_text_ratio);
        adapter.setItemTextResource(R.id.text);
        wheel_water.setViewAdapter(adapter);
        wheel_water.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel_water.setCurrentItem(itemIndex,true);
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
                water_started = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                water_finished = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
                float milk_started = Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]);
                //计算刚开始水对应的奶，和结束时应该对应的奶
                float milkEstimate = (water_finished / (float)water_started) * milk_started;

                if (txt_ratio_err.getVisibility()==View.VISIBLE){//之前默认的值不可用，进行重新计算
                    float milkValue = 0;
                    if (MilkingApplication.getInstance().milkinfo==null){
                        //使用默认的水和奶（默认水量对应的默认奶值）
                        milkValue = (float)water_finished/Common.DEFAULT_WATER*Common.DEFAULT_MILK;
                    }else {
                        if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)){//用户没有自定义的值
                            milkValue = (float)water_finished/MilkingApplication.getInstance().milkinfo.ratioWater.intValue()*MilkingApplication.getInstance().milkinfo.ratioMilk;
                        }else {
                            //使用用户自定义的水和奶
                            milkValue = (float)water_finished/MilkingApplication.getInstance().milkinfo.userRatio.ratioWater.intValue()*MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
                        }

                    }
                }

                // The milk value is left as it is while the water changes, so moving water from 60
                // to 240 with 9.0 milk cuts the ratio by a factor of four, and checkRatio may then
                // disable submitting.
                setRatio(Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]), Integer.parseInt(datas_water[wheel_water.getCurrentItem()]),  Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]));
            }
        });
    }

    //温度选择控件 40~60
    private void initTempPicker(){
        // 21 entries for 40 to 60 degrees, so index = temperature - 40, which is how setRatio
        // selects the position.
        datas_temperature = new String[21];
        int i2 = 0;
        for(int i = 40;i<=60;i++){
            datas_temperature[i2] = ""+i;
            i2++;
        }
        ArrayWheelAdapter<String> adapter =
                new ArrayWheelAdapter<String>(this, datas_temperature);
        adapter.setItemResource(R.layout.wheel_text_ratio);
        adapter.setItemTextResource(R.id.text);
        wheel_temperature.setViewAdapter(adapter);
        // No scroll listener here: temperature takes no part in checkRatio and is only read when
        // saving.
        wheel_temperature.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                wheel_temperature.setCurrentItem(itemIndex,true);
            }
        });
    }


    private void checkRatio(){
        // Resets to the valid state first (error hidden, tips shown, red button enabled), so the
        // out-of-range branch below is the only place that flips them.
        txt_ratio_err.setVisibility(View.GONE);
        txt_ratio_error_title.setVisibility(View.GONE);
        txt_ratio_tip_info.setVisibility(View.VISIBLE);
        txt_ratio_tip_title.setVisibility(View.VISIBLE);
        ll_milkinfo_tips.setVisibility(View.VISIBLE);
        btn_submit.setBackgroundResource(R.drawable.red_shape);
        btn_submit.setEnabled(true);
        //浓度范围提示
        if (MilkingApplication.getInstance().bleService.connectStatus){
            float milk = Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()]);
            DecimalFormat    df   = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
            // Passes the parsed value through the one-decimal format so that float noise is cut
            // off before comparing.
            milk = Float.parseFloat(df.format(milk));
            int water = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
            // Each limit is the device ratio times the water volume, rounded half-up to two
            // decimals and then to one decimal: upward for the minimum and downward for the
            // maximum. For example, 60 with ratios of 0.123 and 0.456 gives 7.38 → 7.4 and 27.36 →
            // 27.3.
            float min = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMinRatio()).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(1,BigDecimal.ROUND_UP).floatValue();
            float max = new BigDecimal(water * MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()).setScale(2, BigDecimal.ROUND_HALF_UP).setScale(1,BigDecimal.ROUND_DOWN).floatValue();
            // Out of range: the tips give way to the error, submit is grayed and disabled, and the
            // message is filled with the water volume, minimum and maximum.
            if(milk<min || milk>max){//是否在这个范围内
                txt_ratio_err.setVisibility(View.VISIBLE);
                txt_ratio_error_title.setVisibility(View.VISIBLE);
                txt_ratio_tip_info.setVisibility(View.GONE);
                txt_ratio_tip_title.setVisibility(View.GONE);
                ll_milkinfo_tips.setVisibility(View.GONE);
                btn_submit.setBackgroundResource(R.drawable.gray_shape);
                btn_submit.setEnabled(false);
                txt_ratio_err.setText(String.format(getResources().getString(R.string.milk_range),""+water,""+min,""+max));
            }
        }

    }

    /**
     * 设置界面奶、水、温度显示的值，并检查浓度范围
     */
    private void setRatio(int temperature, int water, float milkvalue){
        // Water that is not on the wheel is converted to the same ratio at 60. For example, 50
        // water with 5.0 milk becomes 60 water with 6.0 milk, so setWaterWheel always finds a
        // matching case.
        if (water!=30 && water!=60 && water!=70 && water!=80 && water!=90 && water!=100 && water!=120 && water!=150 && water!=180 && water!=210 && water!=240){
            milkvalue = milkvalue/water*60f;
            water = 60;
        }
        //浓度外显为一位小数 3.6 ~ 59.7
        milkvalue = new BigDecimal(milkvalue).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        // The index counts tenths above 3.6: 9.0 - 3.6 = 5.4, rounded to one decimal, times 10
        // gives slot 54.
        int milk_value_show = (int)(new BigDecimal(milkvalue-3.6).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()*10);//wheel的值从0开始，故-3.6
        wheel_milk.setCurrentItem(milk_value_show);//0~561

        setWaterWheel(water);
        //温度，范围：40°C～60°C
        wheel_temperature.setCurrentItem(temperature-40);// 0~20
        // Runs last so the check reads all three wheels in their new positions.
        checkRatio();
    }

    private void setWaterWheel(int water){
        //水量档位：30、60、70、80、90、100、120、150、180、210、240
        switch (water){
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
     * 更新奶水比，设置UI默认显示的值
     */
    private void updateMilkUI(){
        int temperature,water;
        float milkvalue;
        // Picks the source in this order: the user's own ratio when set, otherwise the ratio
        // stored in the milk info, otherwise the Common defaults when no milk info is loaded.
        if (MilkingApplication.getInstance().milkinfo==null){
            water = Common.DEFAULT_WATER;
            temperature = Common.DEFAULT_TEMPERATURE;
            milkvalue = Common.DEFAULT_MILK;
        }else {
            if (Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)){//用户没有自定义的值
                water = MilkingApplication.getInstance().milkinfo.ratioWater;
                temperature = MilkingApplication.getInstance().milkinfo.waterTemp;
                milkvalue = MilkingApplication.getInstance().milkinfo.ratioMilk;
            }else {//用户有自定义的值
                water = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
                temperature = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
                milkvalue = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
            }
        }
        setRatio(temperature,water,milkvalue);
    }


    /*
    奶水比保存
     */
    private void saveRatio(){
        //保存奶水比到后台
        int water = Integer.parseInt(datas_water[wheel_water.getCurrentItem()]);
        // Rounded to one decimal to match what the wheel shows.
        float milk = new BigDecimal(Float.parseFloat(datas_milk[wheel_milk.getCurrentItem()])).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        int temperature = Integer.parseInt(datas_temperature[wheel_temperature.getCurrentItem()]);

        // Ratio per unit of water, e.g. 9.0 / 60 = 0.15. It is compared raw against the device
        // limits, while checkRatio compares the milk against rounded bounds.
        float ratioValue = milk/water;
        // Device limits are enforced only while connected; with no connection, any wheel
        // combination goes on to the upload.
        if (MilkingApplication.getInstance().bleService.connectStatus){
            if (ratioValue>MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
                Toast.makeText(this,getResources().getString(R.string.ratio_error1),
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (ratioValue<MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {
                Toast.makeText(this,getResources().getString(R.string.ratio_error2),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The ratio is saved against the milk info's barcode, so loaded milk info with a non-empty
        // barcode is required.
        if (MilkingApplication.getInstance().milkinfo==null || TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.barCode)){
            Toast.makeText(this,getResources().getString(R.string.ratio_error3),
                    Toast.LENGTH_LONG).show();
            return;
        }

        final MilkRatio ratio = new MilkRatio();
        // Uses the first baby of the logged-in user, so that user's baby list must not be empty.
        ratio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        ratio.barCode = MilkingApplication.getInstance().milkinfo.barCode;
        ratio.ratioWater = water;
        ratio.waterTemp = temperature;
        ratio.ratioMilk = milk;

        // The request body carries the group and user credentials plus the ratio object,
        // serialised to JSON by fastjson.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId",MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("milkRatio",ratio);
        // Shown before the request; onFinish hides it again.
        showLoading("识别中，请稍后~");
        HttpUtil.post(Kaijizhidao3RatioSetActivity.this, "https://www.babyfeed.example/if/milk/newSaveUserRatio.htm?", new StringEntity(JSON.toJSONString(param),"utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG,"getCode : "+new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody),HttpResult.class);
                // When HttpResultParse.parse returns false, nothing more is done here and the
                // screen stays open.
                if (HttpResultParse.parse(Kaijizhidao3RatioSetActivity.this,result)){
                    // The ratio is stored as the user's ratio before the milk info is handed to
                    // setMilkinfo and before the service starts, so the write to the device uses
                    // the new values.
                    MilkingApplication.getInstance().milkinfo.userRatio = ratio;
                    MilkingApplication.getInstance().setMilkinfo(MilkingApplication.getInstance().milkinfo);
                    Intent sycMilkinfo = new Intent();
                    // The writeDataType extra tells the service to write the milk info.
                    sycMilkinfo.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
                    sycMilkinfo.setClass(Kaijizhidao3RatioSetActivity.this, WriteData2BLEDevService.class);
                    startService(sycMilkinfo);
                    // Re-seeds the wheels from the newly stored user ratio.
                    updateMilkUI();
                    Intent i = new Intent(Kaijizhidao3RatioSetActivity.this,Kaijizhidao3SuccessActivity.class);
                    // isClicked is forwarded, and finish removes this screen so going back from
                    // the success screen does not return here.
                    i.putExtra("isClicked",isClicked);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures show a short toast, then the handler shows the network
                // dialog.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ratio_error4), Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFinish() {
                // loopj calls onFinish after either success or failure, so the loading indicator
                // is closed in both cases.
                dismissLoading(0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Shows the reminder dialog and, on a first pass through the guide, keeps this
                // screen open.
                showDefaultRatioDialog();
                if (!isClicked)
                    return true;
                break;
        }
        // Other keys, and Back when isClicked is true, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void showDefaultRatioDialog(){
        // A reminder that a concentration must be set; its only button just closes PicDialog.
        showDailogwithPic(R.mipmap.pic_touble, "", "必须要设置浓度才能冲奶哦~\n您可以使用萌萌记推荐的浓度，之后在Milking页还可以修改的哟~",  "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicDialog.dismiss();
            }
        });
    }
    /**
     * The message content is ignored: any message shows the connection-failure dialog, whose
     * retry-labelled button only closes it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showDailogwithPic(R.mipmap.pic_touble, "连接失败了~，大概是网络不好", "", getResources().getString(R.string.try_again), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicDialog.dismiss();
                }
            });

        }
    };
}
