/*
 * Drives the home screen for one connected milk-making device, showing its connection, prepaid
 * balance, tank and temperature state, and routing taps to the other screens. State lives on the
 * application singleton and its bleService; the update methods read that state and set panel
 * visibility, images and enabled flags. The onEvent handlers re-run those updates as device and
 * account events arrive. updateChargeInfo sets the enough flag that updateDevStatus reads, so
 * every path that refreshes both calls them in that order. A background thread ticks every three
 * seconds so that milkingStatusHandler can cycle the status images that updateDevStatus puts in
 * its list.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.model.eventpojo.BleDiscoverdEvent;
import com.alroren.milking.model.eventpojo.BleTimeOutEvent;
import com.alroren.milking.model.eventpojo.DevBindEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevConnectingEvent;
import com.alroren.milking.model.eventpojo.DevSetStatusEvent;
import com.alroren.milking.model.eventpojo.DevStatusEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.FindDevEvent;
import com.alroren.milking.model.eventpojo.MilkingEvent;
import com.alroren.milking.model.eventpojo.MilkingInfoGetEvent;
import com.alroren.milking.model.eventpojo.MilkingWelcomeEvent;
import com.alroren.milking.model.eventpojo.QRCodeEvent;
import com.alroren.milking.model.eventpojo.StopScanEvent;
import com.alroren.milking.model.eventpojo.UpdateChargeInfoEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Base.HomeBleActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.view.MarqueeTextView;
import com.alroren.milking.view.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fields such as slidingMenu, scanClicked, devList, PicDialog, mDialog and MilkingListDialog, and
 * helpers such as showLoading, dismissLoading and showDailogwithPic, are not declared here, so
 * they come from HomeBleActivity.
 */
public class MilkingNewActivity extends HomeBleActivity {
    private Toolbar toolbar;
    private ListView menuList;
    private MenuListAdapter menuListAdapter;

    private LinearLayout ll_chargeinfo;
    private TextView txt_charge_surplus, txt_charge_duetime;
    private MarqueeTextView txt_milk_brand;
    private TextView txt_setWaterTemp, txt_curWaterTemp, txt_setMilk;
    private ImageView img_oneKeyMilk;
    private Button btn_scan;

    @BindView(R.id.txt_milk_ratio)
    TextView txtMilkRatio;

    @BindView(R.id.ll_milking_error)
    LinearLayout llMilkingError;
    @BindView(R.id.ll_error_setup)
    LinearLayout llErrorSetup;
    @BindView(R.id.ll_error_setup_waterbox)
    LinearLayout llErrorSetupWaterbox;
    @BindView(R.id.ll_error_setup_milkbox)
    LinearLayout llErrorSetupMilkbox;
    @BindView(R.id.ll_error_setup_mixbox)
    LinearLayout llErrorSetupMixbox;
    @BindView(R.id.ll_error_water)
    LinearLayout llErrorWater;
    @BindView(R.id.ll_error_watertemp)
    LinearLayout llErrorWatertemp;
    @BindView(R.id.ll_milking_noenough)
    LinearLayout llMilkingNoenough;
    @BindView(R.id.ll_milking_ready)
    LinearLayout llMilkingReady;
    @BindView(R.id.ll_milking_btn)
    LinearLayout llMilkingBtn;
    @BindView(R.id.ll_milking_disconnected)
    LinearLayout llMilkingDisconnected;
    @BindView(R.id.ll_milking_btn_disconnected)
    RelativeLayout llMilkingBtnDisconnected;
    @BindView(R.id.ll_milking_btn_noenough)
    RelativeLayout llMilkingBtnNoenough;

    @BindView(R.id.btn_recharge)
    Button btnRecharge;

    @BindView(R.id.txt_water_setting)
    TextView txtWaterSetting;
    @BindView(R.id.txt_watertemp_setting)
    TextView txtWatertempSetting;
    @BindView(R.id.img_helper)
    ImageView imgHelper;

    @BindView(R.id.rl_milking_btn_onekey)
    RelativeLayout rlMilkingBtnOnekey;

    @BindView(R.id.img_btn_hewenshui)
    ImageView imgBtnHewenshui;
    @BindView(R.id.img_btn_ziqingxi)
    ImageView imgBtnZiqingxi;
    @BindView(R.id.txt_btn_hewenshui)
    TextView txtBtnHewenshui;
    @BindView(R.id.txt_btn_ziqingxi)
    TextView txtBtnZiqingxi;
    @BindView(R.id.toolbar_btn_right)
    TextView toolbarBtnRight;
    @BindView(R.id.img_milking_status)
    ImageView imgMilkingStatus;

    TextView title_toolbar;

    /**
     * Built by a field initializer, so it binds to the looper of the thread that constructs the
     * activity; posting to it moves charge updates from the event callback onto that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 2 refreshes the charge panel before the device status because
                // updateDevStatus reads the enough flag that updateChargeInfo has just recomputed.
                case 2:// 充值信息
                    updateChargeInfo();
                    updateDevStatus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows one image from milkingErrorStatusResouceList per tick; with an empty list it leaves
     * the current image in place.
     */
    Handler milkingStatusHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            synchronized (milkingErrorStatusResouceList) {
                if(milkingErrorStatusResouceList!= null && milkingErrorStatusResouceList.size()>0){
                    // The ever-growing tick counter wraps onto the list, e.g. tick 7 with three
                    // images gives 7 % 3 = 1, the second image, so images rotate in order.
                    int index = (int)(milkingErrorStastusThreadIndex%milkingErrorStatusResouceList.size());
                    imgMilkingStatus.setImageResource(milkingErrorStatusResouceList.get(index));
                }
            }
        }
    };

    /**
     * Filled by updateDevStatus with either one device image, or one image per missing tank, and
     * read by the rotation handler under a lock on itself.
     */
    List<Integer> milkingErrorStatusResouceList = new ArrayList<Integer>();
    /**
     * Incremented only by the ticker thread and read by the rotation handler; a long, so the count
     * does not wrap in practice.
     */
    private long milkingErrorStastusThreadIndex = 0;

    /**
     * Started once in onCreate and interrupted in onDestroy; each loop bumps the counter, asks the
     * handler to redraw, then sleeps 3000 ms, so images change roughly every three seconds.
     */
    Thread milkingStastusThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (!milkingStastusThread.isInterrupted()){
                milkingErrorStastusThreadIndex++;
                milkingStatusHandler.sendEmptyMessage(0);
                try {
                    Thread.sleep(3000l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // restore the flag cleared by sleep so the loop ends
                    Thread.currentThread().interrupt();
                }
            }
        }
    });


    /**
     * True only when a prepaid device still has millilitres left and has not passed its due date;
     * updateDevStatus consults it only when bleService.charge is set.
     */
    private boolean enough = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milking_new);
        // Binding must come before initView, which attaches listeners to the annotated views;
        // findViews fills the remaining hand-looked-up fields that initView also uses.
        ButterKnife.bind(this);
        findViews();
        initView();
        FontManager.changeFonts(getRootView());
        updateMilkingInfo();
        // The status ticker starts only after the views exist, since its handler writes to
        // imgMilkingStatus.
        milkingStastusThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker loop; the restored interrupt flag in its catch makes the loop test see
        // the interrupt even when it arrives during sleep.
        milkingStastusThread.interrupt();
    }

    /**
     * Also refreshes the toolbar title, since the contract title depends on bleService.charge.
     * Colours and the enough flag are reset on every call before the balance and date checks run.
     */
    private void updateChargeInfo() {
        setMilkingTitle();
        if (MilkingApplication.getInstance().bleService.charge) {
            // Starts optimistic and is cleared by either an exhausted balance or a past due date.
            enough = true;
            ll_chargeinfo.setVisibility(View.VISIBLE);
            txt_charge_surplus.setTextColor(getResources().getColor(R.color.font_color_3));
            txt_charge_duetime.setTextColor(getResources().getColor(R.color.font_color_3));
            if (MilkingApplication.getInstance().bleService.chargeTotalMl != null) {
                // Remaining balance is total minus used, e.g. 5000 ml total and 5000 ml used gives
                // 0, which marks the device as not enough.
                long surplus = MilkingApplication.getInstance().bleService.chargeTotalMl
                        - MilkingApplication.getInstance().bleService.chargeUsedMl;
                txt_charge_surplus.setText(surplus + "ml");
                if (surplus <= 0) {
                    txt_charge_surplus.setTextColor(getResources().getColor(R.color.font_color_3));
                    enough = false;
                }
            } else {
                txt_charge_surplus.setText(getResources().getString(R.string.unknow));
            }
            if (MilkingApplication.getInstance().bleService.chargeDueTime != null) {
                // chargeDueTime is in seconds, so it is scaled by 1000 to the milliseconds that
                // Date expects before formatting as year.month.day.
                txt_charge_duetime.setText(DateTimeUtils.getDateTime(
                        new Date(MilkingApplication.getInstance().bleService.chargeDueTime * 1000L), "yyyy.MM.dd"));
                // A due time earlier than the current clock marks the balance unusable even when
                // millilitres remain.
                if (MilkingApplication.getInstance().bleService.chargeDueTime * 1000L < new Date().getTime()) {
                    txt_charge_duetime.setTextColor(getResources().getColor(R.color.font_color_3));
                    enough = false;
                }
            } else {
                txt_charge_duetime.setText(getResources().getString(R.string.unknow));
            }
        } else {
            // Non-prepaid devices hide the whole charge panel and leave enough untouched, which
            // updateDevStatus then ignores.
            ll_chargeinfo.setVisibility(View.GONE);
        }
    }

    private void updateMilkingInfo(){
        if(MilkingApplication.getInstance().milkingInfo != null){
            if(!TextUtils.isEmpty(MilkingApplication.getInstance().milkingInfo.color)){

            }
            if(!TextUtils.isEmpty(MilkingApplication.getInstance().milkingInfo.color)){

            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // updateDevOrAD may finish the activity when no device is bound; charge info runs before
        // device status so the enough flag is current.
        updateMilk();
        updateDevOrAD();
        upDevConnectedStatus();
        updateChargeInfo();
        updateDevStatus();
    }

    /**
     * Guarantees milkinfo is non-null so the field reads below, and later reads elsewhere, do not
     * fail.
     */
    private void updateMilk() {
        if (MilkingApplication.getInstance().milkinfo == null) {
            MilkingApplication.getInstance().milkinfo = new Milkinfo();
        }
        // status is boxed, so the null test comes first to avoid unboxing null; status 1 with an
        // empty user ratio shows the add-milk placeholder instead of brand details.
        if (MilkingApplication.getInstance().milkinfo.status != null && MilkingApplication.getInstance().milkinfo.status == 1
                && Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
            // The ratio button text set here doubles as state: the ratio click handler compares
            // against it to choose which analytics event to log.
            txt_milk_brand.setText("未知奶粉 请添加");
            txtMilkRatio.setText("添加");
        } else {
            txtMilkRatio.setText("查看浓度");
            // Joins brand, series and level with spaces; any null field is printed as the text
            // null by string concatenation.
            txt_milk_brand.setText(MilkingApplication.getInstance().milkinfo.brand + " "
                    + MilkingApplication.getInstance().milkinfo.series + " " + MilkingApplication.getInstance().milkinfo.level);
        }
    }

    /**
     * Looks up views that are not bound by annotation, including the inherited slidingMenu that
     * the navigation click and menu adapter need.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuList = (ListView) findViewById(R.id.list_menu);
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);

        txt_milk_brand = (MarqueeTextView) findViewById(R.id.txt_milk_brand);
        txt_setWaterTemp = (TextView) findViewById(R.id.txt_setWaterTemp);
        txt_curWaterTemp = (TextView) findViewById(R.id.txt_curWaterTemp);
        txt_setMilk = (TextView) findViewById(R.id.txt_setMilk);
        img_oneKeyMilk = (ImageView) findViewById(R.id.img_oneKeyMilk);
        btn_scan = (Button) findViewById(R.id.btn_scan);

        ll_chargeinfo = (LinearLayout) findViewById(R.id.ll_chargeinfo);
        txt_charge_surplus = (TextView) findViewById(R.id.txt_charge_surplus);
        txt_charge_duetime = (TextView) findViewById(R.id.txt_charge_duetime);
    }

    /**
     * Sets up the toolbar and side menu, attaches every click handler, then draws the initial
     * charge, status and temperature state.
     */
    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The navigation icon opens or closes the side menu rather than going back.
                slidingMenu.toggle();
            }
        });

        title_toolbar = (TextView) findViewById(R.id.toolbar_title);

        setMilkingTitle();
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_menu);
        menuListAdapter = new MenuListAdapter(this, slidingMenu);
        menuList.setAdapter(menuListAdapter);
        // The adapter gets the sliding menu so menu items can act on it.
        menuListAdapter.notifyDataSetInvalidated();

        txtMilkRatio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Logs a different analytics event depending on whether the button currently
                    // offers adding or viewing; both cases open the same milk info screen.
                    if("添加".equals(txtMilkRatio.getText().toString())){
                        MobclickAgent.onEvent(MilkingNewActivity.this, "event_95");
                    }else{
                        MobclickAgent.onEvent(MilkingNewActivity.this, "event_96");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(MilkingNewActivity.this, MilkinfoActivity.class));
            }
        });
        txt_milk_brand.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    MobclickAgent.onEvent(MilkingNewActivity.this, "event_79");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(MilkingNewActivity.this, MilkinfoActivity.class));
            }
        });
        img_oneKeyMilk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    MobclickAgent.onEvent(MilkingNewActivity.this, "event_77");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent_milking = new Intent(MilkingNewActivity.this, AddMilkingRecordActivity.class);
                intent_milking.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent_milking);
            }
        });

        btn_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    MobclickAgent.onEvent(MilkingNewActivity.this, "event_99");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marks this scan as user-started so the stop-scan handler shows a nothing-found
                // dialog only for scans the user asked for.
                scanClicked = true;
                scanMilking();
            }
        });

        txtWatertempSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MilkingNewActivity.this, MilkingTemperatureSetActivity.class));
            }
        });

        txtWaterSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Water settings open only when connected and the hardware version starts with 3;
                // the empty check runs first so substring(0, 1) never sees an empty string.
                if (MilkingApplication.getInstance().bleService.connectStatus
                        && !TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)
                        && "3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
                    startActivity(new Intent(MilkingNewActivity.this, MilkingWaterSetActivity.class));
                } else {
                    showDailogwithPic(R.mipmap.pic_touble, "", getResources().getString(R.string.milking_setting_error),
                            getResources().getString(R.string.ok1), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PicDialog.dismiss();
                                }
                            });
                }
            }
        });

        toolbarBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingNewActivity.this, "event_90");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MilkingNewActivity.this, MilkingSettingActivity.class);
                startActivity(intent);
            }
        });

        title_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MilkingNewActivity.this, MilkingInfoNewActivity.class));
            }
        });

        imgHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingNewActivity.this, "event_100");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(MilkingNewActivity.this, MilkingHelperActivity.class));
            }
        });

        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingNewActivity.this, "event_98");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recharging needs a bound phone number, so users without one are sent to the
                // phone binding prompt first.
                if(TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().telephone)){
                    startActivity(new Intent(MilkingNewActivity.this,BindPhoneHintActivity.class));

                }else{
                    Intent intent = new Intent(MilkingNewActivity.this, QRCodeMergeActivity.class);
                    startActivity(intent);
                }

            }
        });
        imgBtnHewenshui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hardware gate as the water setting, without the connection check; other
                // hardware gets the setting-error dialog.
                if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)
                        && "3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
                    if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version)) {
                        // Splits the firmware version on literal dots, e.g. 3.2.1 becomes 3, 2 and
                        // 1.
                        String[] version_array = MilkingApplication.getInstance().bleService.SoftWare_Version.split("\\.");
                        // Supported when major exceeds 3, or major is 3 with a minor of at least
                        // 2: 4.0 and 3.2 pass, 3.1 fails, and a bare 3 fails because there is no
                        // minor part.
                        if (Integer.parseInt(version_array[0]) > 3
                                || (Integer.parseInt(version_array[0]) == 3 && version_array.length > 1 && Integer.parseInt(version_array[1]) >= 2)) {
                            startActivity(new Intent(MilkingNewActivity.this, HewenshuiSetActivity.class));
                        } else {
                            // Too-old firmware offers the upgrade screen when an update is
                            // flagged, otherwise a plain not-yet-available dialog; an empty
                            // software version falls through and shows nothing.
                            if (OTAManager.otaInfo.needUp) {
                                showDailogwithPic(R.mipmap.pic_touble, "升级一下固件，就能用啦！", "也可以稍后在右上角的设置里手动升级。",
                                        "稍后再说", "立即升级", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PicDialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PicDialog.dismiss();
                                                startActivity(new Intent(MilkingNewActivity.this, MilkingOTAActivity.class));
                                            }
                                        });
                            } else {
                                showDailogwithPic(R.mipmap.pic_touble, "", "开发中，尽请期待！",
                                        getResources().getString(R.string.ok1), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PicDialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                } else {
                    showDailogwithPic(R.mipmap.pic_touble, "", getResources().getString(R.string.milking_setting_error),
                            getResources().getString(R.string.ok1), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PicDialog.dismiss();
                                }
                            });
                }
            }
        });
        imgBtnZiqingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)
                        && "3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
                    if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version)) {
                        String[] version_array = MilkingApplication.getInstance().bleService.SoftWare_Version.split("\\.");
                        if (Integer.parseInt(version_array[0]) > 3
                                || (Integer.parseInt(version_array[0]) == 3 && version_array.length > 1 && Integer.parseInt(version_array[1]) >= 2)) {
                            // Uses the same hardware and firmware gates as the button above, but
                            // asks for confirmation before acting.
                            showAlertDailog("自清洗", "确定要自清洗么？", getResources().getString(R.string.cancel),
                                    getResources().getString(R.string.submit), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                            Intent ziqingxi = new Intent();
                                            // The write type code tells WriteData2BLEDevService
                                            // which command to send; the service is started from
                                            // the application context, not from this activity.
                                            ziqingxi.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.ziqingxi.code);
                                            ziqingxi.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                                            MilkingApplication.getInstance().startService(ziqingxi);
                                        }
                                    });
                        } else {
                            if (OTAManager.otaInfo.needUp) {
                                showDailogwithPic(R.mipmap.pic_touble, "升级一下固件，就能用啦！", "也可以稍后在右上角的设置里手动升级。",
                                        "稍后再说", "立即升级", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PicDialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PicDialog.dismiss();
                                                startActivity(new Intent(MilkingNewActivity.this, MilkingOTAActivity.class));
                                            }
                                        });
                            } else {
                                showDailogwithPic(R.mipmap.pic_touble, "", "开发中，尽请期待！",
                                        getResources().getString(R.string.ok1), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                PicDialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }
                } else {
                    showDailogwithPic(R.mipmap.pic_touble, "", getResources().getString(R.string.milking_setting_error),
                            getResources().getString(R.string.ok1), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PicDialog.dismiss();
                                }
                            });
                }
            }
        });

        updateChargeInfo();
        updateDevStatus();
        updateDevSetStatus();
    }

    /**
     * Reads milkingInfo.machineAlias directly, so milkingInfo must be non-null here. A user alias
     * always wins; otherwise later assignments override earlier ones.
     */
    private void setMilkingTitle(){
        if(!TextUtils.isEmpty(MilkingApplication.getInstance().milkingInfo.machineAlias)){
            title_toolbar.setText(MilkingApplication.getInstance().milkingInfo.machineAlias);
        }else{
            // Default title, replaced by the contract title for prepaid devices, which is in turn
            // replaced by a hardware-based title when the version matches.
            title_toolbar.setText("Milking");
            if (MilkingApplication.getInstance().bleService.charge) {
                title_toolbar.setText("Milking合约机");
            }
            if(!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)){
                if("3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0,1))){
                    title_toolbar.setText("Milking Pro");
                }else if (MilkingApplication.getInstance().bleService.HardWare_Version.startsWith("1.1")){
                    title_toolbar.setText("Milking 特别版");
                }
            }
        }
    }
    /**
     * Set in onStop and cleared in onStart so scan and discovery events do not open screens or
     * dialogs while the activity is not visible.
     */
    private boolean isStoped = false;

    @Override
    public void onStart() {
        super.onStart();
        isStoped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStoped = true;
    }

    // ///////////////////////////////////////////////////////////////////////
    // bind_dev progress
    public void onEvent(BleDiscoverdEvent event) {
        // Loading is dismissed even when stopped; the connect screen opens only when visible and
        // the service reports it is configuring.
        dismissLoading(0);
        if (!isStoped && MilkingApplication.getInstance().bleService.isConfig) {
            startActivity(new Intent(this, MilkingConnectActivity.class));
        }
    }

    /**
     * Adds each found device to the scan list shown by the inherited dialog.
     */
    public void onEvent(FindDevEvent findDevEvent) {
        if (!isStoped) {
            dismissLoading(0);
            updateScanMilkings(findDevEvent.dev);
        }
    }

    /**
     * When a scan ends, the nothing-found dialog appears only for a user-started scan with an
     * empty or null device list.
     */
    public void onEvent(StopScanEvent stopScanEvent) {
        if (!isStoped) {
            dismissLoading(0);
            if (scanClicked) {
                // Cleared before checking the list so a later automatic scan does not repeat the
                // dialog.
                scanClicked = false;
                if (devList == null || devList.size() <= 0) {
                    showDailogwithPic(R.mipmap.pic_touble, "没有发现可连接的Milking~", "", "好  的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PicDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Connected shows the device panels and refreshes status and temperatures; disconnected hides
     * every state panel and shows dashes in place of readings.
     */
    private void upDevConnectedStatus() {
        String adress = MilkingApplication.getInstance().bleService.adress;
        boolean connected = MilkingApplication.getInstance().bleService.connectStatus;
        if (connected) {
            setMilkingTitle();
            llMilkingDisconnected.setVisibility(View.GONE);
            llMilkingBtnDisconnected.setVisibility(View.GONE);
            updateDevStatus();
            updateDevSetStatus();
            txtWatertempSetting.setBackgroundResource(R.drawable.pink_shape);
            txtWatertempSetting.setEnabled(true);
            txtWaterSetting.setBackgroundResource(R.drawable.pink_shape);
            txtWaterSetting.setEnabled(true);
        } else {
            llMilkingDisconnected.setVisibility(View.VISIBLE);
            llMilkingBtnDisconnected.setVisibility(View.VISIBLE);
            llMilkingError.setVisibility(View.GONE);
            llMilkingReady.setVisibility(View.GONE);
            llMilkingBtn.setVisibility(View.GONE);
            llMilkingNoenough.setVisibility(View.GONE);
            llMilkingBtnNoenough.setVisibility(View.GONE);
            txt_setMilk.setText("---");
            txt_curWaterTemp.setText("---");
            txt_setWaterTemp.setText("---");
            txtWatertempSetting.setBackgroundResource(R.drawable.gray_shape);
            txtWatertempSetting.setEnabled(false);
            txtWaterSetting.setBackgroundResource(R.drawable.gray_shape);
            txtWaterSetting.setEnabled(false);
        }
    }

    /**
     * Offers a QR scan for milk info, with a later option that simply closes the dialog; called
     * after a bind event.
     */
    private void showQRMilkAlert() {
        // This prompts a QR scan when there is no milk info, or when the barcode is "alroren_milk"
        // and the user ratio is empty.
        if (MilkingApplication.getInstance().milkinfo == null || ("alroren_milk".equalsIgnoreCase(MilkingApplication.getInstance().milkinfo.barCode)
                && Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio))) {
            showAlertDailog(getResources().getString(R.string.milkinfo_hint), getResources().getString(R.string.milkinfo_hint1),
                    getResources().getString(R.string.wait), getResources().getString(R.string.add), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            startActivity(new Intent(MilkingNewActivity.this, QRCodeScanActivity.class));
                        }
                    });
        }
    }

    /**
     * With no bound machines the home screen is replaced by the advert screen and this activity
     * finishes.
     */
    private void updateDevOrAD() {
        if (MilkingApplication.getInstance().machineList == null || MilkingApplication.getInstance().machineList.size() <= 0) {
            startActivity(new Intent(this, MilkingADActivity.class));
            finish();
        }
    }

    /**
     * Chooses one of three layouts: disconnected, prepaid but out of balance, or normal, where
     * tank, water and temperature checks decide ready or error.
     */
    private void updateDevStatus() {
        if (!MilkingApplication.getInstance().bleService.connectStatus) {
            updateDisConnctedDevStatus();
        } else {
            // An exhausted or expired prepaid device blocks everything else: only the not-enough
            // panels show and both setting buttons turn grey and unclickable.
            if (MilkingApplication.getInstance().bleService.charge && !enough) {
                llMilkingError.setVisibility(View.GONE);
                llMilkingReady.setVisibility(View.GONE);
                llMilkingBtn.setVisibility(View.GONE);
                llMilkingNoenough.setVisibility(View.VISIBLE);
                llMilkingBtnNoenough.setVisibility(View.VISIBLE);
                imgHelper.setVisibility(View.GONE);
                txtWatertempSetting.setBackgroundResource(R.drawable.gray_shape);
                txtWatertempSetting.setClickable(false);
                txtWaterSetting.setBackgroundResource(R.drawable.gray_shape);
                txtWaterSetting.setClickable(false);
            } else {
                llMilkingNoenough.setVisibility(View.GONE);
                llMilkingBtnNoenough.setVisibility(View.GONE);
                llMilkingBtn.setVisibility(View.VISIBLE);
                txtWatertempSetting.setBackgroundResource(R.drawable.pink_shape);
                txtWatertempSetting.setClickable(true);
                txtWaterSetting.setBackgroundResource(R.drawable.pink_shape);
                txtWaterSetting.setClickable(true);
                // Water setting looks disabled unless the hardware version starts with 3, though
                // it stays clickable and its own handler shows the error dialog.
                if(TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)
                        || !"3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1)) ){
                    txtWaterSetting.setBackgroundResource(R.drawable.gray_shape);
                }
                imgHelper.setVisibility(View.VISIBLE);
                // Starts ready and is cleared by any failing check below, so one problem is enough
                // to show the error layout.
                boolean ready = true;
                if (MilkingApplication.getInstance().devStatwaterVolume) {
                    llErrorWater.setVisibility(View.GONE);
                } else {
                    ready = false;
                    llErrorWater.setVisibility(View.VISIBLE);
                }
                // All three tanks present clears the list and puts in a single device image, so
                // the ticker shows a steady picture.
                if (MilkingApplication.getInstance().devStatwaterTank && MilkingApplication.getInstance().devStatMilkTank
                        && MilkingApplication.getInstance().devStatMixedTank) {
                    llErrorSetup.setVisibility(View.GONE);

                    milkingErrorStatusResouceList.clear();
                    if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)) {
                        if ("3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
                            // A null color becomes an empty string because switching on a null
                            // String throws; any unknown color uses the grey image.
                            switch (MilkingApplication.getInstance().milkingInfo.color == null ? "" : MilkingApplication.getInstance().milkingInfo.color){
                                case "茶绿":
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_pro_green);
                                    break;
                                case "嫣红":
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_pro_red);
                                    break;
                                case "粉":
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_pro_pink);
                                    break;
                                case "黄":
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_pro_yellow);
                                    break;
                                default:
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_pro_grey);
                                    break;
                            }
                        }else{
                            // Other hardware has only two named color images, again with grey as
                            // the fallback.
                            switch (MilkingApplication.getInstance().milkingInfo.color == null ? "" : MilkingApplication.getInstance().milkingInfo.color){
                                case "茶绿":
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_milking_green);
                                    break;
                                case "嫣红":
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_milking_red);
                                    break;
                                default:
                                    milkingErrorStatusResouceList.add(R.mipmap.pic_milking_grey);
                                    break;
                            }
                        }
                    }else{
                        milkingErrorStatusResouceList.add(R.mipmap.pic_milking_grey);
                    }

                } else {
                    // Each missing tank shows its own error row and adds its image, e.g. water
                    // tank and mixing chamber missing gives two images that alternate every three
                    // seconds.
                    ready = false;
                    milkingErrorStatusResouceList.clear();
                    llErrorSetup.setVisibility(View.VISIBLE);
                    if (MilkingApplication.getInstance().devStatwaterTank) {
                        llErrorSetupWaterbox.setVisibility(View.GONE);
                    } else {
                        llErrorSetupWaterbox.setVisibility(View.VISIBLE);
                        milkingErrorStatusResouceList.add(R.mipmap.pic_mistake_shuixiang);
                    }
                    if (MilkingApplication.getInstance().devStatMilkTank) {
                        llErrorSetupMilkbox.setVisibility(View.GONE);
                    } else {
                        llErrorSetupMilkbox.setVisibility(View.VISIBLE);
                        milkingErrorStatusResouceList.add(R.mipmap.pic_mistake_fentong);
                    }
                    if (MilkingApplication.getInstance().devStatMixedTank) {
                        llErrorSetupMixbox.setVisibility(View.GONE);
                    } else {
                        llErrorSetupMixbox.setVisibility(View.VISIBLE);
                        milkingErrorStatusResouceList.add(R.mipmap.pic_mistake_hunhecang);
                    }
                }
                // Temperatures within 2 degrees count as ready, e.g. set 45 and current 43 passes
                // while current 42 shows the temperature error.
                if (Math.abs(MilkingApplication.getInstance().devCurWaterTempreture
                        - MilkingApplication.getInstance().devSetWaterTempreture) <= 2) {
                    llErrorWatertemp.setVisibility(View.GONE);
                } else {
                    ready = false;
                    llErrorWatertemp.setVisibility(View.VISIBLE);
                }
                // Ready enables the one-key and extra buttons; their coloured or greyed look still
                // depends on the firmware check.
                if (ready) {
                    llMilkingReady.setVisibility(View.VISIBLE);
                    llMilkingError.setVisibility(View.GONE);
                    imgHelper.setImageResource(R.mipmap.icon_helper);
                    rlMilkingBtnOnekey.setBackgroundResource(R.mipmap.bg_milking_onkey);
                    img_oneKeyMilk.setEnabled(true);
                    imgBtnHewenshui.setEnabled(true);
                    imgBtnZiqingxi.setEnabled(true);
                    // Same firmware rule as the click handlers, used only for styling; the click
                    // handlers repeat their own check.
                    boolean support = false;
                    if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)
                            && "3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
                        if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version)) {
                            String[] version_array = MilkingApplication.getInstance().bleService.SoftWare_Version.split("\\.");
                            if (Integer.parseInt(version_array[0]) > 3
                                    || (Integer.parseInt(version_array[0]) == 3
                                    && version_array.length > 1 && Integer.parseInt(version_array[1]) >= 2)) {
                                support = true;
                            }
                        }
                    }
                    if (support) {
                        llMilkingBtn.setBackgroundResource(R.mipmap.bg_milking_btn);
                        imgBtnHewenshui.setImageResource(R.mipmap.icon_btn_hewenshui);
                        txtBtnHewenshui.setTextColor(getResources().getColor(R.color.font_color_4));
                        imgBtnZiqingxi.setImageResource(R.mipmap.icon_btn_ziqingxi);
                        txtBtnZiqingxi.setTextColor(getResources().getColor(R.color.font_color_4));
                    } else {
                        llMilkingBtn.setBackgroundResource(R.mipmap.bg_milking_btn1);
                        imgBtnHewenshui.setImageResource(R.mipmap.icon_btn_hewenshui_nocan);
                        txtBtnHewenshui.setTextColor(getResources().getColor(R.color.font_color_2));
                        imgBtnZiqingxi.setImageResource(R.mipmap.icon_btn_ziqingxi_nocan);
                        txtBtnZiqingxi.setTextColor(getResources().getColor(R.color.font_color_2));
                    }
                } else {
                    // Not ready disables all three action buttons and greys them, and swaps the
                    // helper icon for its alternate image.
                    llMilkingReady.setVisibility(View.GONE);
                    llMilkingError.setVisibility(View.VISIBLE);
                    imgHelper.setImageResource(R.mipmap.icon_helper1);
                    llMilkingBtn.setBackgroundResource(R.mipmap.bg_milking_btn1);
                    rlMilkingBtnOnekey.setBackgroundResource(R.mipmap.bg_milking_onkey1);
                    imgBtnHewenshui.setImageResource(R.mipmap.icon_btn_hewenshui_nocan);
                    txtBtnHewenshui.setTextColor(getResources().getColor(R.color.font_color_2));
                    imgBtnZiqingxi.setImageResource(R.mipmap.icon_btn_ziqingxi_nocan);
                    txtBtnZiqingxi.setTextColor(getResources().getColor(R.color.font_color_2));
                    img_oneKeyMilk.setEnabled(false);
                    imgBtnHewenshui.setEnabled(false);
                    imgBtnZiqingxi.setEnabled(false);
                }
            }
        }
    }

    /**
     * Re-checks the connection itself; when connected it hides the disconnected panels and hands
     * off to the status and temperature updates.
     */
    private void updateDisConnctedDevStatus() {
        if (!MilkingApplication.getInstance().bleService.connectStatus) {
            llMilkingDisconnected.setVisibility(View.VISIBLE);
            llMilkingBtnDisconnected.setVisibility(View.VISIBLE);
            llMilkingError.setVisibility(View.GONE);
            llMilkingReady.setVisibility(View.GONE);
            llMilkingBtn.setVisibility(View.GONE);
            llMilkingNoenough.setVisibility(View.GONE);
            llMilkingBtnNoenough.setVisibility(View.GONE);
            txt_setMilk.setText("---");
            txt_curWaterTemp.setText("---");
            txt_setWaterTemp.setText("---");
            imgHelper.setVisibility(View.GONE);
            txtWatertempSetting.setBackgroundResource(R.drawable.gray_shape);
            txtWatertempSetting.setClickable(false);
            txtWaterSetting.setBackgroundResource(R.drawable.gray_shape);
            txtWaterSetting.setClickable(false);
        } else {
            llMilkingDisconnected.setVisibility(View.GONE);
            llMilkingBtnDisconnected.setVisibility(View.GONE);
            imgHelper.setVisibility(View.VISIBLE);
            updateDevStatus();
            updateDevSetStatus();
            txtWatertempSetting.setBackgroundResource(R.drawable.pink_shape);
            txtWatertempSetting.setClickable(true);
            txtWaterSetting.setBackgroundResource(R.drawable.pink_shape);
            txtWaterSetting.setClickable(true);
        }
    }

    /**
     * Writes current and set temperatures and the water volume, then re-runs the status check
     * since temperature feeds readiness.
     */
    private void updateDevSetStatus() {
        txt_curWaterTemp.setText(MilkingApplication.getInstance().devCurWaterTempreture + "℃");
        txt_setWaterTemp.setText(MilkingApplication.getInstance().devSetWaterTempreture + "℃");
        txt_setMilk.setText(MilkingApplication.getInstance().devWaterVolume + "ml");
        updateDevStatus();
    }

    /**
     * A milking event only shows the inherited milking progress display.
     */
    public void onEvent(MilkingEvent event) {
        showMilkingLoading();
    }

    /**
     * Goes through the handler rather than updating views directly, so the work runs on the looper
     * thread.
     */
    public void onEvent(UpdateChargeInfoEvent event) {
        handler.sendEmptyMessage(2);
    }

    /**
     * A scanned QR code may have changed milkinfo, so the brand and ratio text are redrawn.
     */
    public void onEvent(QRCodeEvent event) {
        updateMilk();
    }

    public void onEvent(DevConnectingEvent event) {
        showLoading(getResources().getString(R.string.isconnecting1));
    }

    /**
     * On connect, closes the device picker if it is still showing.
     */
    public void onEvent(DevConnectedEvent event) {
        dismissLoading(0);
        upDevConnectedStatus();
        if (MilkingListDialog != null && MilkingListDialog.isShowing()) {
            MilkingListDialog.dismiss();
        }
    }

    /**
     * Runs the connection, disconnected and status updates in turn; each sees the same
     * disconnected flag and ends with the disconnected layout.
     */
    public void onEvent(DevdisConnectedEvent event) {
        dismissLoading(1);
        upDevConnectedStatus();
        updateDisConnctedDevStatus();
        updateDevStatus();
    }

    /**
     * A newly bound device may be the first one, so the machine list is checked before asking for
     * milk info.
     */
    public void onEvent(DevBindEvent event) {
        updateDevOrAD();
        showQRMilkAlert();
    }

    public void onEvent(DevSetStatusEvent event) {
        updateDevSetStatus();
    }

    /**
     * A status report also ends any loading indicator left from connecting.
     */
    public void onEvent(DevStatusEvent event) {
        dismissLoading(0);
        updateDevStatus();
    }

    /**
     * Timeouts pass 1 to dismissLoading, as the disconnect handler does, while successful results
     * pass 0.
     */
    public void onEvent(BleTimeOutEvent event) {
        dismissLoading(1);
    }

    /**
     * The welcome event closes this screen.
     */
    public void onEvent(MilkingWelcomeEvent event) {
        finish();
    }

    /**
     * Reloads milk info when it arrives; this depends on the contents of updateMilkingInfo.
     */
    public void onEvent(MilkingInfoGetEvent event){
        updateMilkingInfo();
    }
}
