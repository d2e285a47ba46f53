/*
 * Runs a nine-step self-check of the milk machine, shows each step's outcome as an icon, and
 * uploads the results. Pressing start or again calls selfChecking, which reads four tank and water
 * flags from the application object at once. It then starts the hardware chain by asking
 * WriteData2BLEDevService to run the temperature sensor check. Each SelfCheckingEvent received in
 * onEvent records one result, updates its icon and requests the next check, in the order
 * temperature sensor, memory chip, time chip, motor, pump. After the pump result the again button
 * is enabled again, the animation stops, and saveResult posts all nine CheckResult objects with
 * the user's login tokens and the device serial number.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.SelfCheckingEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 冲奶机自检Activity
 */
public class MilkingSelfCheckingActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_start)
    TextView txtStart;
    @BindView(R.id.ll_selfchecking_hint)
    LinearLayout llSelfcheckingHint;
    @BindView(R.id.gif)
    GifImageView gif;
    @BindView(R.id.txt_again)
    TextView txtAgain;
    @BindView(R.id.ll_selfchecking)
    LinearLayout llSelfchecking;
    @BindView(R.id.img_selfchecking1)
    ImageView imgSelfchecking1;
    @BindView(R.id.img_selfchecking2)
    ImageView imgSelfchecking2;
    @BindView(R.id.img_selfchecking3)
    ImageView imgSelfchecking3;
    @BindView(R.id.img_selfchecking4)
    ImageView imgSelfchecking4;
    @BindView(R.id.img_selfchecking5)
    ImageView imgSelfchecking5;
    @BindView(R.id.img_selfchecking6)
    ImageView imgSelfchecking6;
    @BindView(R.id.img_selfchecking7)
    ImageView imgSelfchecking7;
    @BindView(R.id.img_selfchecking8)
    ImageView imgSelfchecking8;
    @BindView(R.id.img_selfchecking9)
    ImageView imgSelfchecking9;
    /**
     * Outcome of each item from the latest run, created fresh on every run; status 0 means passed,
     * 1 means a problem was found, and 100 means the device reported -1, that it could not check.
     */
    private CheckResult waterboxResult,milkboxResult,fixboxResult,waterResult,tempsensorResult,memorychipResult,timechipResult,motorResult,pumpResult;
    /**
     * Check codes sent to the service in checkMilking and matched against event.checkCode in
     * onEvent; each one is also written as the item's code string in its CheckResult.
     */
    private static final int CODE_TEMPSENSOR = 5;
    private static final int CODE_MEMORYCHIP = 4;
    private static final int CODE_TIMECHIP = 8;
    private static final int CODE_MOTOR = 6;
    private static final int CODE_PUMP = 7;
    /**
     * Self-check animation, started in setStartStatus and stopped and rewound in setEndStatus.
     */
    GifDrawable gifDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfchecking);
        // Fields must be bound before initView, which uses toolbar, toolbarTitle and gif.
        ButterKnife.bind(this);
        initView();
        // Runs after setContentView so the whole inflated view tree is present to receive the font
        // change.
        FontManager.changeFonts(getRootView());

    }

    private void initView() {
        setSupportActionBar(toolbar);
        // Hides the default action bar title so that only toolbarTitle shows the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("冲奶机自检");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // GifDrawable decodes the resource and can throw IOException, which is caught and printed
        // here.
        try {
            gifDrawable=new GifDrawable(getResources(),R.drawable.gif_selfchecking);
            gif.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons start a run. Start also swaps the hint panel for the checklist, and again first
     * restores the nine default icons. The analytics calls are wrapped so that an exception there
     * cannot stop the check.
     */
    @OnClick({R.id.txt_start, R.id.txt_again})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_start://开始自检 Event_119
                try {
                    MobclickAgent.onEvent(this, "event_119");
                }catch (Exception e){
                    e.printStackTrace();
                }
                startSelfChecking();
                selfChecking();
                break;
            case R.id.txt_again://再次自检 Event_120
                try {
                    MobclickAgent.onEvent(this, "event_120");
                }catch (Exception e){
                    e.printStackTrace();
                }
                resetCheckstatus();
                selfChecking();
                break;
        }
    }
    /**
     * The swap is needed only once, so the again path skips this method.
     */
    private void startSelfChecking(){
        llSelfcheckingHint.setVisibility(View.GONE);
        llSelfchecking.setVisibility(View.VISIBLE);
    }

    /**
     * 自检操作
     */
    private void selfChecking(){
        // Disables the again button for the whole run, so a second chain cannot start while events
        // are still arriving.
        setStartStatus();
        // The first four items need no round trip to the device. Each reads a boolean flag on the
        // application object: true gives status 0 and the right icon, false gives status 1 and the
        // issue icon. The wait icon is therefore replaced straight away.
        imgSelfchecking1.setImageResource(R.mipmap.icon_wait);
        waterboxResult=new CheckResult("1","水箱");
        if(MilkingApplication.getInstance().devStatwaterTank){
            imgSelfchecking1.setImageResource(R.mipmap.icon_right);
            waterboxResult.setStatus(0);
        }else{
            imgSelfchecking1.setImageResource(R.mipmap.icon_selfchecking_issue);
            waterboxResult.setStatus(1);
        }
        imgSelfchecking2.setImageResource(R.mipmap.icon_wait);
        milkboxResult=new CheckResult("2","粉仓");
        if(MilkingApplication.getInstance().devStatMilkTank){
            imgSelfchecking2.setImageResource(R.mipmap.icon_right);
            milkboxResult.setStatus(0);
        }else{
            imgSelfchecking2.setImageResource(R.mipmap.icon_selfchecking_issue);
            milkboxResult.setStatus(1);
        }
        imgSelfchecking3.setImageResource(R.mipmap.icon_wait);
        fixboxResult=new CheckResult("3","混合仓");
        if(MilkingApplication.getInstance().devStatMixedTank){
            imgSelfchecking3.setImageResource(R.mipmap.icon_right);
            fixboxResult.setStatus(0);
        }else{
            imgSelfchecking3.setImageResource(R.mipmap.icon_selfchecking_issue);
            fixboxResult.setStatus(1);
        }
        imgSelfchecking4.setImageResource(R.mipmap.icon_wait);
        // Water volume is the fourth row shown but uses code "0".
        waterResult=new CheckResult("0","水量");
        if(MilkingApplication.getInstance().devStatwaterVolume){
            imgSelfchecking4.setImageResource(R.mipmap.icon_right);
            waterResult.setStatus(0);
        }else{
            imgSelfchecking4.setImageResource(R.mipmap.icon_selfchecking_issue);
            waterResult.setStatus(1);
        }
        // Starts the asynchronous part of the run; the rest continues in onEvent.
        checkTempSensor();
    }

    /**
     * Handles one hardware result per call and then requests the next check, so the steps run one
     * at a time in a fixed order. A checkResult of -1 gives the cannot icon and status 100, 0
     * gives the right icon and status 0, and 1 gives the issue icon and status 1. Any other value
     * leaves the wait icon and a null status, but the chain still moves on. A checkCode outside
     * the five constants is ignored.
     */
    public void onEvent(SelfCheckingEvent event){
        switch (event.checkCode){
            case CODE_TEMPSENSOR://温度传感器
                tempsensorResult=new CheckResult("5","温度传感器");
                if(-1 == event.checkResult) {
                    imgSelfchecking5.setImageResource(R.mipmap.icon_selfchecking_cannot);
                    tempsensorResult.setStatus(100);
                }else if(0 == event.checkResult) {
                    imgSelfchecking5.setImageResource(R.mipmap.icon_right);
                    tempsensorResult.setStatus(0);
                }else if(1 == event.checkResult) {
                    imgSelfchecking5.setImageResource(R.mipmap.icon_selfchecking_issue);
                    tempsensorResult.setStatus(1);
                }
                // Requests the next check in the chain. For example, a temperature result of 1
                // marks row 5 with the issue icon and then sends code 4.
                checkMemoryChip();
                break;
            case CODE_MEMORYCHIP://存储芯片
                memorychipResult=new CheckResult("4","存储芯片");
                if(-1 == event.checkResult) {
                    imgSelfchecking6.setImageResource(R.mipmap.icon_selfchecking_cannot);
                    memorychipResult.setStatus(100);
                }else if(0 == event.checkResult) {
                    imgSelfchecking6.setImageResource(R.mipmap.icon_right);
                    memorychipResult.setStatus(0);
                }else if(1 == event.checkResult) {
                    imgSelfchecking6.setImageResource(R.mipmap.icon_selfchecking_issue);
                    memorychipResult.setStatus(1);
                }
                checkTimeChip();
                break;
            case CODE_TIMECHIP://计时芯片
                timechipResult=new CheckResult("8","计时芯片");
                if(-1 == event.checkResult) {
                    imgSelfchecking7.setImageResource(R.mipmap.icon_selfchecking_cannot);
                    timechipResult.setStatus(100);
                }else if(0 == event.checkResult) {
                    imgSelfchecking7.setImageResource(R.mipmap.icon_right);
                    timechipResult.setStatus(0);
                }else if(1 == event.checkResult) {
                    imgSelfchecking7.setImageResource(R.mipmap.icon_selfchecking_issue);
                    timechipResult.setStatus(1);
                }
                checkMotor();
                break;
            case CODE_MOTOR://电机
                motorResult=new CheckResult("6","电机");
                if(-1 == event.checkResult) {
                    imgSelfchecking8.setImageResource(R.mipmap.icon_selfchecking_cannot);
                    motorResult.setStatus(100);
                }else if(0 == event.checkResult) {
                    imgSelfchecking8.setImageResource(R.mipmap.icon_right);
                    motorResult.setStatus(0);
                }else if(1 == event.checkResult) {
                    imgSelfchecking8.setImageResource(R.mipmap.icon_selfchecking_issue);
                    motorResult.setStatus(1);
                }
                checkPump();
                break;
            case CODE_PUMP://水泵
                pumpResult=new CheckResult("7","水泵");
                if(-1 == event.checkResult) {
                    imgSelfchecking9.setImageResource(R.mipmap.icon_selfchecking_cannot);
                    pumpResult.setStatus(100);
                }else if(0 == event.checkResult) {
                    imgSelfchecking9.setImageResource(R.mipmap.icon_right);
                    pumpResult.setStatus(0);
                }else if(1 == event.checkResult) {
                    imgSelfchecking9.setImageResource(R.mipmap.icon_selfchecking_issue);
                    pumpResult.setStatus(1);
                }
                // Pump is the last step: the again button is enabled, the animation stops, and
                // then all nine results are uploaded.
                setEndStatus();
                //自检结果保存
                saveResult();
                break;
        }
    }
    /**
     * The isPlaying guard avoids restarting an animation that is already running.
     */
    private void setStartStatus(){
        if(!gifDrawable.isPlaying()) {
            gifDrawable.start();//开始播放gif动画
        }
        // Shows the running text on a gray background and keeps the button disabled until
        // setEndStatus.
        txtAgain.setText(getResources().getString(R.string.selfcheckling_running));
        txtAgain.setBackgroundResource(R.drawable.gray_shape);
        txtAgain.setEnabled(false);
    }
    private void setEndStatus(){
        txtAgain.setText(getResources().getString(R.string.selfchecking_again));
        txtAgain.setBackgroundResource(R.drawable.red_shape);
        txtAgain.setEnabled(true);
        // Stopping alone would freeze the animation on its current frame; seekTo(0) rewinds it so
        // the next run starts from the first frame.
        gifDrawable.stop();//停止播放gif动画
        gifDrawable.seekTo(0);
    }
    /**
     * Puts every row back to its numbered default icon before a repeated run; the result fields
     * are replaced by the run itself.
     */
    private void resetCheckstatus(){
        imgSelfchecking1.setImageResource(R.mipmap.icon_selfchecking1);
        imgSelfchecking2.setImageResource(R.mipmap.icon_selfchecking2);
        imgSelfchecking3.setImageResource(R.mipmap.icon_selfchecking3);
        imgSelfchecking4.setImageResource(R.mipmap.icon_selfchecking4);
        imgSelfchecking5.setImageResource(R.mipmap.icon_selfchecking5);
        imgSelfchecking6.setImageResource(R.mipmap.icon_selfchecking6);
        imgSelfchecking7.setImageResource(R.mipmap.icon_selfchecking7);
        imgSelfchecking8.setImageResource(R.mipmap.icon_selfchecking8);
        imgSelfchecking9.setImageResource(R.mipmap.icon_selfchecking9);
    }
    /**
     * Starts WriteData2BLEDevService through the application context, with writeDataType set to
     * the selfcheck type and checkCode set to the item. onEvent picks up the answer by the same
     * code.
     */
    private void checkMilking(int code){
        Intent intent=new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.selfcheck.code);
        intent.putExtra("checkCode", code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }
    /**
     * Each check method shows the wait icon on its row, then sends its code through checkMilking.
     */
    private void checkTempSensor()
    {
        imgSelfchecking5.setImageResource(R.mipmap.icon_wait);
        checkMilking(CODE_TEMPSENSOR);
    }
    private void checkMemoryChip()
    {
        imgSelfchecking6.setImageResource(R.mipmap.icon_wait);
        checkMilking(CODE_MEMORYCHIP);
    }
    private void checkTimeChip()
    {
        imgSelfchecking7.setImageResource(R.mipmap.icon_wait);
        checkMilking(CODE_TIMECHIP);
    }
    private void checkMotor()
    {
        imgSelfchecking8.setImageResource(R.mipmap.icon_wait);
        checkMilking(CODE_MOTOR);
    }
    private void checkPump()
    {
        imgSelfchecking9.setImageResource(R.mipmap.icon_wait);
        checkMilking(CODE_PUMP);
    }
    /**
     * Builds the upload body in three parts. The top level holds the login group and user ids with
     * their tokens, machineCheck holds the device sn, and machineCheckItemList holds the nine
     * results. fastjson serializes each CheckResult through its getters into code, name and
     * status.
     */
    private void saveResult()
    {
        JSONObject param = new JSONObject();
        param.put("groupId",MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId",MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);

        JSONObject jsonparam=new JSONObject();
        jsonparam.put("sn", MilkingApplication.getInstance().bleService.sn);
        param.put("machineCheck",jsonparam);

        // List order follows the rows on screen, one to nine, not the code values.
        List<CheckResult> checkResultList=new ArrayList<>();
        checkResultList.add(waterboxResult);
        checkResultList.add(milkboxResult);
        checkResultList.add(fixboxResult);
        checkResultList.add(waterResult);
        checkResultList.add(tempsensorResult);
        checkResultList.add(memorychipResult);
        checkResultList.add(timechipResult);
        checkResultList.add(motorResult);
        checkResultList.add(pumpResult);

        JSONArray jsonArray=new JSONArray();
        jsonArray.addAll(checkResultList);

        param.put("machineCheckItemList",jsonArray);

        // The JSON text is sent as a UTF-8 string entity.
        StringEntity entity=new StringEntity(JSON.toJSONString(param),"utf-8");

        HttpUtil.post(MilkingSelfCheckingActivity.this,"https://www.milkapp.example/if/tools/machineCheck/save.htm?", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is logged, parsed into HttpResult and passed to HttpResultParse.parse
                // with this activity; nothing further is done for either outcome.
                Log.d("SelfCheckingResult", "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if(!HttpResultParse.parse(MilkingSelfCheckingActivity.this,result)){

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only a short net_error toast is shown; the results remain in the
                // fields until the next run replaces them.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingSelfCheckingActivity.this.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * One row of the upload: a code string, a display name and a status. The status stays null
     * until setStatus is called, unless the three-argument constructor is used.
     */
    public class CheckResult{
        private String code;
        private String name;
        private Integer status;

        public CheckResult(String code, String name) {
            this.code = code;
            this.name = name;
        }
        public CheckResult(String code, String name,int status) {
            this.code = code;
            this.name = name;
            this.status=status;
        }
        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
