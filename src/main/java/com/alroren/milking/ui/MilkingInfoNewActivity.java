/*
 * Shows the connected device's details and lets the user rename it, reading everything from the
 * MilkingApplication singleton's milkingInfo and bleService plus OTAManager.otaInfo. onCreate
 * binds the annotated views through ButterKnife, looks up the remaining views by id in findViews,
 * then initView fills every row and wires the click handlers. A rename posts a JSON request
 * through HttpUtil. Only after the server reply passes HttpResultParse does it change the
 * in-memory alias, both in milkingInfo and in the matching machineList entry. The screen can also
 * hand off to MilkingOTAActivity when an update is flagged, or save a screenshot.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Date;

public class MilkingInfoNewActivity extends BaseActivity{

    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.edt_name_milking)
    EditText edtNameMilking;
    @BindView(R.id.txt_ble_name)
    TextView txtBleName;
    @BindView(R.id.txt_upgrade)
    TextView txtUpgrade;
    /********************/
    TextView txt_type_milking;//产品型号
    TextView txt_sn_milking;//序列号
    TextView txt_hardversion_milking;//硬件版本
    TextView txt_softversion_milking;//软件版本
    TextView txt_appversion_milking;//app版本
    TextView txt_charge_surplus;//余量
    TextView txt_charge_duetime;//截止日期
    RelativeLayout rl_chargeinfo;
    @BindView(R.id.ll_active_date)
    RelativeLayout llActiveDate;
    @BindView(R.id.img_name_submit)
    ImageView imgNameSubmit;
    @BindView(R.id.img_cutoff)
    ImageView imgCutoff;
    @BindView(R.id.txt_active_date)
    TextView txtActiveDate;
    @BindView(R.id.rl_version_hard)
    RelativeLayout rlVersionHard;
    @BindView(R.id.rl_version_soft)
    RelativeLayout rlVersionSoft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milkinginfo_new);
        // Binding must follow setContentView because ButterKnife searches the inflated layout.
        // findViews and initView come after it because initView reads both the bound and the
        // looked-up fields.
        ButterKnife.bind(this);
        findViews();
        initView();
        // Fonts are changed last, once every view in the layout exists and initView has set its
        // text.
        FontManager.changeFonts(getRootView());
    }

    private void findViews() {
        txt_type_milking = (TextView) findViewById(R.id.txt_type_milking);
        txt_sn_milking = (TextView) findViewById(R.id.txt_sn_milking);
        txt_hardversion_milking = (TextView) findViewById(R.id.txt_hardversion_milking);
        txt_softversion_milking = (TextView) findViewById(R.id.txt_softversion_milking);
        txt_appversion_milking = (TextView) findViewById(R.id.txt_appversion_milking);
        txt_charge_surplus = (TextView) findViewById(R.id.txt_charge_surplus);
        txt_charge_duetime = (TextView) findViewById(R.id.txt_charge_duetime);
        rl_chargeinfo = (RelativeLayout) findViewById(R.id.rl_chargeinfo);
    }

    private void initView() throws NullPointerException{
        //设备名称（别名）
        if(!TextUtils.isEmpty(MilkingApplication.getInstance().milkingInfo.machineAlias))
        {edtNameMilking.setText(MilkingApplication.getInstance().milkingInfo.machineAlias);}
        //蓝牙地址
        txtBleName.setText(MilkingApplication.getInstance().bleService.adress);
        //型号
        txt_type_milking.setText("Milking1");
        // The model label starts as the default set just above and is replaced according to the
        // hardware version. For example "3.2" with charge true gives the contract label, "3.2"
        // with charge false gives the Pro label, "1.1.4" gives the special-edition label, and
        // "2.0" keeps the default.
        if(!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)) {
            // substring(0, 1) cannot go out of range here, because the isEmpty check above
            // guarantees at least one character.
            if("3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
                if(MilkingApplication.getInstance().bleService.charge){
                    txt_type_milking.setText("Milking合约机");
                }else{
                    txt_type_milking.setText("MilkingPro");
                }
            }else if(MilkingApplication.getInstance().bleService.HardWare_Version.startsWith("1.1")){
                txt_type_milking.setText("Milking1特别版");
            }
        }
        //sn号
        txt_sn_milking.setText(MilkingApplication.getInstance().bleService.sn);
        //蓝牙名称
        txtBleName.setText(MilkingApplication.getInstance().bleService.name);
        // Each version row is hidden when its string is empty or null, so no blank row is shown.
        if(TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)){
            rlVersionHard.setVisibility(View.GONE);
        }else {
            rlVersionHard.setVisibility(View.VISIBLE);
            txt_hardversion_milking.setText(MilkingApplication.getInstance().bleService.HardWare_Version);
        }
        if(TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version)){
            rlVersionSoft.setVisibility(View.GONE);
        }else {
            rlVersionSoft.setVisibility(View.VISIBLE);
            txt_softversion_milking.setText(MilkingApplication.getInstance().bleService.SoftWare_Version);
        }
        txt_appversion_milking.setText(MilkingApplication.curVersion);
        // Charge info is shown only for charge devices. Remaining volume is chargeTotalMl minus
        // chargeUsedMl, e.g. 10000 and 2500 display "7500ml" after the margin text. When either
        // the total or the due time is null, a fallback string is shown instead. chargeDueTime
        // holds seconds and is multiplied by 1000 because Date takes milliseconds.
        if(MilkingApplication.getInstance().bleService.charge) {
            //是合约机
            rl_chargeinfo.setVisibility(View.VISIBLE);
            //余量
            if(MilkingApplication.getInstance().bleService.chargeTotalMl!=null)
                txt_charge_surplus.setText(getResources().getString(R.string.margin) +
                        (MilkingApplication.getInstance().bleService.chargeTotalMl.longValue() - MilkingApplication.getInstance().bleService.chargeUsedMl) + "ml");
            else
                txt_charge_surplus.setText(getResources().getString(R.string.margin1));
            //截止日期（秒转毫秒）
            if(MilkingApplication.getInstance().bleService.chargeDueTime!=null)
                txt_charge_duetime.setText(getResources().getString(R.string.todate) +
                    DateTimeUtils.getDateTime(new Date(MilkingApplication.getInstance().bleService.chargeDueTime.longValue() * 1000L), "yyyy.MM.dd"));
            else
                txt_charge_duetime.setText(getResources().getString(R.string.todate1));
        }else{
            rl_chargeinfo.setVisibility(View.GONE);
        }
        //固件更新
        if(OTAManager.otaInfo!=null&&OTAManager.otaInfo.needUp){
            txtUpgrade.setVisibility(View.VISIBLE);
            txtUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MilkingInfoNewActivity.this,MilkingOTAActivity.class));
                    finish();
                }
            });
        }else {
            txtUpgrade.setVisibility(View.GONE);
        }
        //提交别名事件
        imgNameSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMilkingName(edtNameMilking.getText().toString());
            }
        });
        //激活日期
        if(MilkingApplication.getInstance().milkingInfo!=null&&
                MilkingApplication.getInstance().milkingInfo.activateTime!=null){
            llActiveDate.setVisibility(View.VISIBLE);
            txtActiveDate.setText(DateTimeUtils.getDateTime(MilkingApplication.getInstance().milkingInfo.activateTime,"yyyy-MM-dd HH:mm"));
        }else{
            llActiveDate.setVisibility(View.GONE);
        }
        //截屏事件
        imgCutoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bitmap, status bar included, is handed to Utils.CutBitmaptolocal.
                Utils.CutBitmaptolocal(ScreenUtils.snapShotWithStatusBar(MilkingInfoNewActivity.this));
            }
        });

        //返回点击事件
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a JSON body from the logged-in user's group and user ids and tokens, plus the
     * device's sn and name and the requested alias. It posts that body as a UTF-8 string entity,
     * with Common's URL parameters appended to the endpoint. Nothing local changes until the
     * asynchronous reply arrives and is accepted. A transport failure only shows the network-error
     * toast.
     */
    private void setMilkingName(final String name) {
        JSONObject data = new JSONObject();
        data.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        data.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        data.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        data.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        data.put("sn", MilkingApplication.getInstance().bleService.sn);
        data.put("machineName", MilkingApplication.getInstance().bleService.name);
        data.put("machineAlias", name);
        HttpUtil.post(this, "https://www.babyapp.example/if/machine/updateMachineAlias.htm?" + Common.getCommonUrlParam(),
                new StringEntity(JSON.toJSONString(data), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult entity = JSON.parseObject(new String(bytes), HttpResult.class);
                        // Local state is updated only when HttpResultParse.parse accepts the
                        // reply. If it is rejected, this callback shows nothing.
                        if (HttpResultParse.parse(MilkingApplication.getInstance(), entity)) {
                            MilkingApplication.getInstance().milkingInfo.machineAlias = name;
                            //同时更新machineList中的别名
                            if (MilkingApplication.getInstance().machineList != null) {
                                // The machine list entry is matched by the connected device's sn,
                                // and the loop stops at the first match.
                                for (Machine machine : MilkingApplication.getInstance().machineList) {
                                    if (machine.sn.equals(MilkingApplication.getInstance().bleService.sn)) {
                                        machine.machineAlias = name;
                                        break;
                                    }
                                }
                            }
                            // The toast uses the application context, which stays valid even if
                            // this activity has already finished when the reply arrives.
                            Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                    MilkingApplication.getInstance().getResources().getString(R.string.milking_alias_set_success), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
