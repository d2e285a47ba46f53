/*
 * Runs the settings screen for a BLE milking device: it shows the connection state and device
 * name, and offers rows for time sync, screen lock, night mode, firmware update, merge, tools and
 * unbinding. Time, lock and night-mode reads and writes are sent as Intents to
 * WriteData2BLEDevService, each tagged with a writeDataType code. Answers come back through
 * onEvent callbacks, which either change the screen or send the next request in a chain. Results
 * that touch views or activity fields go through two Handlers: UIHandler for OTA and lock info,
 * and handler for OTA outcome, OTA end and time-sync failure. Row visibility depends on
 * bleService.connectStatus and the HardWare_Version and SoftWare_Version strings, and is worked
 * out again in onResume and on connection events.
 */
package com.alroren.milking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.eventpojo.BleDiscoverdEvent;
import com.alroren.milking.model.eventpojo.BleTimeOutEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevConnectingEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.FindDevEvent;
import com.alroren.milking.model.eventpojo.LockGetAckEvent;
import com.alroren.milking.model.eventpojo.MilkingWelcomeEvent;
import com.alroren.milking.model.eventpojo.NightLEDGetEvent;
import com.alroren.milking.model.eventpojo.NightLEDSetEvent;
import com.alroren.milking.model.eventpojo.NightLIGHTGetEvent;
import com.alroren.milking.model.eventpojo.NightLIGHTSetEvent;
import com.alroren.milking.model.eventpojo.NightVOLGetEvent;
import com.alroren.milking.model.eventpojo.NightVOLSetEvent;
import com.alroren.milking.model.eventpojo.OTAEndEvent;
import com.alroren.milking.model.eventpojo.OTAEvent;
import com.alroren.milking.model.eventpojo.OTAForceEvent;
import com.alroren.milking.model.eventpojo.OTAInfoEvent;
import com.alroren.milking.model.eventpojo.StopScanEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Loading, the PicDialog, mDialog and MilkingListDialog dialogs, scanMilking, scanClicked, devList
 * and isActive are not declared here, so they come from BaseActivity.
 */
public class MilkingSettingActivity extends BaseActivity {

    private Toolbar toolbar;
    TextView title_toolbar, txt_milkingname,txt_unbind,txt_upgrade;
    RelativeLayout rl_merge,rl_ota,rl_tools,rl_synctime,rl_lockscreensetting,rl_night_model;
    ImageView btn_disconnect,btn_reconnect,img_ota_arrow;
    CircleImageView img_ota_mark;
    SwitchButton switchButton;

    /**
     * What codes for UIHandler. They are kept apart from the 0 to 3 codes that handler uses.
     */
    private static final int OTA_EVENT_UI_UPDATE = 102;
    private static final int LOCK_EVENT_UI_UPDATE = 101;

    AlertDialog otaDialog;
    TextView titleView, msgView;
    ProgressBar progressBar;
    byte[] otaData;

    public OTAEndDialog otaEndDialog;
    Dialog ForceOtaDialog;

    /**
     * Target state while a night-mode write chain runs, and the result once a read chain ends. The
     * set-event handlers read it to pick the values for each next write.
     */
    private boolean isNightModel = false;

    /**
     * Built as a field while the activity is constructed, so it runs on the main looper. Events
     * posted here update views and lock fields on that thread.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OTA_EVENT_UI_UPDATE:
                    initOtaInfo();
                    break;
                case LOCK_EVENT_UI_UPDATE:
                    // msg.obj is always a LockGetAckEvent for this code, because
                    // onEvent(LockGetAckEvent) is the only sender.
                    LockGetAckEvent lockGetAckEvent = (LockGetAckEvent) msg.obj;
                    lockInfoUpdate(lockGetAckEvent.isLock,lockGetAckEvent.locktime);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. findViews must run first because every later step uses the views.
        // initLockInfo runs after initView, so its choice for the lock row wins over initView's.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milking_setting);
        findViews();
        // Starts the read chain that sets the night-mode switch from the device's current volume,
        // brightness and indicator values.
        initNightMode();
        initView();
        initLockInfo();
        initOtaInfo();

        FontManager.changeFonts(getRootView());
    }

    private void initNightMode() {
        getNightVOL();
    }

    /**
     * 请求夜间模式音量设置状态
     */
    private void getNightVOL() {
        // Each request is a fresh Intent started against the application context, with the
        // writeDataType code telling the service which command to send. The reply comes back as
        // the matching onEvent.
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.getNightVOL.code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    /**
     * 请求夜间模式亮度设置状态
     */
    private void getNightLIGHT() {
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.getNightLIGHT.code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    /**
     * 请求夜间模式灯光设置状态
     */
    private void getNightLED() {
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.getNightLED.code);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    /**
     * 设置夜间模式声音
     *
     * @param vol
     */
    private void setNightVOL(int vol) {
        // Extras beyond writeDataType carry the values to write. The keys, here "vol", must match
        // what the service reads.
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.setNightVOL.code);
        intent.putExtra("vol", vol);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    /**
     * 设置夜间模式亮度（面板和数码管）
     *
     * @param light
     * @param digitube
     */
    private void setNightLIGHT(int light, int digitube) {
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.setNightLIGHT.code);
        intent.putExtra("light", light);
        intent.putExtra("digitube", digitube);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    /**
     * 设置夜间模式指示灯
     *
     * @param led
     */
    private void setNightLED(int led) {
        Intent intent = new Intent();
        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.setNightLED.code);
        intent.putExtra("led", led);
        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
        MilkingApplication.getInstance().startService(intent);
    }

    /**
     * First step of the read chain. Volume 0 moves on to ask for brightness. Any other value ends
     * the chain with night mode off.
     */
    public void onEvent(NightVOLGetEvent event) {//夜间模式下音量
        // Example: nightVol 0 calls getNightLIGHT. nightVol 100 closes the switch with no further
        // request.
        if (event.nightVol == 0) getNightLIGHT();
        else {
            isNightModel = false;
            switchButton.close();
        }
    }

    /**
     * Second step. Night mode needs both panel and digit-tube brightness at exactly 8. For
     * example, 8 and 100 fails and closes the switch.
     */
    public void onEvent(NightLIGHTGetEvent event) {//夜间模式下亮度
        if (8 == event.nightLight && 8 == event.nightDigitube)
            getNightLED();
        else {
            isNightModel = false;
            switchButton.close();
        }
    }

    /**
     * Last step. The switch opens only when volume is 0, brightness is 8/8 and the indicator is
     * 100. Any mismatch along the way leaves it closed.
     */
    public void onEvent(NightLEDGetEvent event) {//夜间模式下指示灯状态
        if (100 == event.nightLed) {
            isNightModel = true;
            switchButton.open();
        } else {
            isNightModel = false;
            switchButton.close();
        }
    }

    /**
     * Second link of the write chain started by the switch, which first wrote the volume. On
     * success it writes brightness: 8/8 when turning night mode on, 100/100 when turning it off.
     */
    public void onEvent(NightVOLSetEvent event) {
        if (event.status) {
            if (isNightModel) setNightLIGHT(8, 8);
            else setNightLIGHT(100, 100);
        } else {
            // A failed write stops the chain here. isNightModel and the switch keep the new value,
            // and the later writes are not sent.
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Third link. On success it writes the indicator: 100 for night mode on, 0 for off.
     */
    public void onEvent(NightLIGHTSetEvent event) {
        if (!event.status) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        } else if (isNightModel) setNightLED(100);
        else setNightLED(0);
    }

    /**
     * End of the write chain. Only a failure gives feedback.
     */
    public void onEvent(NightLEDSetEvent event) {
        if (!event.status) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A discovered device leads to the connect screen only while bleService.isConfig is set. The
     * loading indicator is dismissed either way.
     */
    public void onEvent(BleDiscoverdEvent event) {
        dismissLoading(0);
        if (MilkingApplication.getInstance().bleService.isConfig) {
            startActivity(new Intent(this, MilkingConnectActivity.class));
        }
    }

    /**
     * 扫描到Milking显示在附近的Milking列表
     *
     * @param findDevEvent
     */
    public void onEvent(FindDevEvent findDevEvent) {
        // Each found device is added to the nearby list shown by the base class.
        dismissLoading(0);
        updateScanMilkings(findDevEvent.dev);
    }

    /**
     * The no-device dialog appears only for scans started by the reconnect button. The flag is
     * cleared so later scans stay silent.
     */
    public void onEvent(StopScanEvent stopScanEvent) {
        dismissLoading(0);
        if (scanClicked) {
            scanClicked = false;
            // devList is tested for null first, so a scan that never found a device shows the
            // dialog too.
            if (devList == null || devList.size() <= 0) {
                showDailogwithPic(R.mipmap.pic_touble, "没有发现可连接的Milking~", "", "好  的",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Defers to UIHandler so initOtaInfo touches views on the main thread.
     */
    public void onEvent(OTAInfoEvent event) {
        UIHandler.sendEmptyMessage(OTA_EVENT_UI_UPDATE);
    }

    /**
     * Shows the lock row and asks the device for its lock settings only when connected and the
     * hardware major digit is at least 3. The answer arrives as LockGetAckEvent.
     */
    private void initLockInfo() {
        // Only the first character of HardWare_Version is parsed. Example: "3.1" gives 3, so the
        // row shows. "2.5" gives 2, so it is hidden.
        if (MilkingApplication.getInstance().bleService.connectStatus
                && !TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)
                && Integer.parseInt(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1)) >= 3) {
            rl_lockscreensetting.setVisibility(View.VISIBLE);
            Intent intent = new Intent();
            intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.lockget.code);
            intent.setClass(this, WriteData2BLEDevService.class);
            startService(intent);
        } else {
            rl_lockscreensetting.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults passed on only once lockInfoInited is true, meaning an ack has arrived since the
     * last request.
     */
    private boolean isLock=true;
    private int lockTime=30;
    private boolean lockInfoInited=false;
    /**
     * Posts the ack to UIHandler instead of writing the fields here, so they change on the main
     * thread.
     */
    public void onEvent(LockGetAckEvent event) {
        Message msg = new Message();
        msg.what = LOCK_EVENT_UI_UPDATE;
        msg.obj = event;
        UIHandler.sendMessage(msg);
    }

    /**
     * Marks the info as received. lockTime is replaced only when the device reports locked. When
     * unlocked, the previous lockTime (30 by default) is kept.
     */
    private void lockInfoUpdate(boolean isLock,int lockTime){
        lockInfoInited=true;
        if (isLock){
            this.isLock=true;
            this.lockTime=lockTime;
        }else {
            this.isLock=false;
        }
    }

    /**
     * Runs from onCreate and again on OTAInfoEvent and OTAForceEvent. It shows the update badge
     * and label and hides the arrow whenever OTAManager says an update is needed.
     */
    private void initOtaInfo() {
        if (OTAManager.otaInfo != null && OTAManager.otaInfo.needUp) {
            img_ota_mark.setVisibility(View.VISIBLE);
            txt_upgrade.setVisibility(View.VISIBLE);
            img_ota_arrow.setVisibility(View.GONE);

            //强制升级
            if (getIntent().getBooleanExtra("isForce", false)) {
                showForceOtaAlertDailog(getResources().getString(R.string.ota), getResources().getString(R.string.ota_hint_force),
                        getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining a forced update drops the BLE connection. dismiss is
                                // wrapped because its failure must not stop the handler.
                                MilkingApplication.getInstance().bleService.disconnect();
                                try {
                                    ForceOtaDialog.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirming needs a live connection. Otherwise the dialog stays
                                // open with a toast, so the user can retry.
                                if (!MilkingApplication.getInstance().bleService.connectStatus) {
                                    Toast.makeText(MilkingSettingActivity.this, "蓝牙未连接！", Toast.LENGTH_LONG).show();
                                } else {
                                    // Passes the URL, length and offset stored in
                                    // OTAManager.otaInfo. The dialog is closed only after the
                                    // download thread has started.
                                    ota(OTAManager.otaInfo.otaUrl, OTAManager.otaInfo.instructLength, OTAManager.otaInfo.addressOffset);
                                    ForceOtaDialog.dismiss();
                                }
                            }
                        }
                );

            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes connection-dependent rows every time the screen returns to the foreground.
        super.onResume();
        updateUI();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        txt_milkingname = (TextView) findViewById(R.id.txt_milkingname);
        txt_unbind = (TextView) findViewById(R.id.txt_unbind);
        rl_ota = (RelativeLayout) findViewById(R.id.rl_ota);
        rl_merge = (RelativeLayout) findViewById(R.id.rl_merge);
        btn_disconnect = (ImageView) findViewById(R.id.btn_disconnect);
        btn_reconnect = (ImageView) findViewById(R.id.btn_reconnect);
        rl_synctime = (RelativeLayout) findViewById(R.id.rl_synctime);
        rl_lockscreensetting = (RelativeLayout) findViewById(R.id.rl_lockscreensetting);
        rl_tools = (RelativeLayout) findViewById(R.id.rl_tools);

        img_ota_mark = (CircleImageView) findViewById(R.id.ota_mark);
        img_ota_arrow = (ImageView) findViewById(R.id.img_ota_arrow);
        txt_upgrade = (TextView) findViewById(R.id.txt_upgrade);

        // Night-mode toggle. Its state is set both by the user and by the night-mode read chain.
        switchButton = (SwitchButton)findViewById(R.id.sb_yejian);

        rl_night_model = (RelativeLayout)findViewById(R.id.rl_night_model);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_toolbar.setText(getResources().getString(R.string.mikingsetting));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_2));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon simply closes this screen.
                finish();
            }
        });

        txt_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Analytics calls are wrapped so a tracking failure never blocks the click
                    // action that follows.
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_93");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MilkingSettingActivity.this, BindDevListActivity.class);
                startActivity(intent);
            }
        });

        rl_synctime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_104");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Time sync needs a connected device. Otherwise only a toast is shown.
                if (!MilkingApplication.getInstance().bleService.connectStatus) {
                    Toast.makeText(MilkingSettingActivity.this, getResources().getString(R.string.disconnected1), Toast.LENGTH_LONG).show();
                } else {
                    showAlertDailog(getResources().getString(R.string.synctime), "", getResources().getString(R.string.cancel), getResources().getString(R.string.submit), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The network time lookup runs off the main thread, because Android
                            // forbids network access there.
                            new Thread(){
                                @Override
                                public void run() {
                                    Date date = Utils.getWebsiteDatetime(Common.NET_DATETIME_URL);
                                    if (date == null) {
                                        // A null date means no network time was obtained. Code 3
                                        // shows a retry toast on the main thread.
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        Intent syncTime = new Intent();
                                        // Sends the time as epoch milliseconds under "date",
                                        // together with the timeStamp command code.
                                        syncTime.putExtra("date", date.getTime());
                                        syncTime.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.timeStamp.code);
                                        syncTime.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                                        MilkingApplication.getInstance().startService(syncTime);
                                    }
                                }
                            }.start();
                            // The confirm dialog closes at once and does not wait for the lookup.
                            // Success gives no further message here.
                            mDialog.dismiss();
                        }
                    });


                }
            }
        });

        rl_tools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_106");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MilkingSettingActivity.this, MilkingHelperActivity.class);
                startActivity(intent);
            }
        });

        rl_lockscreensetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_94");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!MilkingApplication.getInstance().bleService.connectStatus){
                    Toast.makeText(MilkingSettingActivity.this, getResources().getString(R.string.disconnected1), Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(MilkingSettingActivity.this, MilkingLockSettingActivity.class);
                    // Lock values are forwarded only after an ack has arrived since the last
                    // request. Otherwise the lock screen gets no extras.
                    if (lockInfoInited) {
                        intent.putExtra("isLock", isLock);
                        intent.putExtra("lockTime", lockTime);
                    }
                    startActivity(intent);
                }
            }
        });


        rl_night_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_103");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tapping the row only explains night mode. The switch inside the row does the
                // actual toggling.
                showDailogwithPic(R.mipmap.pic_touble, "", "开启夜间模式，设备面板亮度会自动降至最低，提示音自动关闭，让宝宝安心睡觉觉~", getResources().getString(R.string.ok1),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PicDialog.dismiss();
                    }
                });
            }
        });

        rl_ota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_105");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!MilkingApplication.getInstance().bleService.connectStatus){
                    Toast.makeText(MilkingSettingActivity.this, getResources().getString(R.string.disconnected1), Toast.LENGTH_LONG).show();
                }else {
                    // The OTA screen opens only when connected and OTAManager reports an update.
                    // Otherwise a version hint toast is shown.
                    if (OTAManager.otaInfo != null && OTAManager.otaInfo.needUp) {
                        Intent intent = new Intent(MilkingSettingActivity.this,MilkingOTAActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MilkingSettingActivity.this, getResources().getString(R.string.version_hint), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btn_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_91");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MilkingApplication.getInstance().bleService.disconnect();
            }
        });

        btn_reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_101");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set before scanning so that onEvent(StopScanEvent) knows this scan came from the
                // user and may show the no-device dialog.
                scanClicked = true;
                scanMilking();
            }
        });

        rl_merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_92");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Merge needs a phone number on the logged-in user. Without one, the user is sent
                // to bind a phone first.
                if (TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().telephone)){
                    startActivity(new Intent(MilkingSettingActivity.this, BindPhoneHintActivity.class));
                }else {
                    Intent intent = new Intent(MilkingSettingActivity.this, QRCodeMergeActivity.class);
                    startActivity(intent);
                }
            }
        });

        switchButton.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChange(boolean isChecked) {
                try {
                    MobclickAgent.onEvent(MilkingSettingActivity.this, "event_102");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stored before writing because the set-event handlers read isNightModel to choose
                // brightness and indicator values. Volume 0 starts the on-chain, 100 the
                // off-chain.
                isNightModel = isChecked;
                if (isChecked) setNightVOL(0);
                else setNightVOL(100);
            }
        });

        //夜间模式仅在硬件版本3、软件版本3.2及以上时显示
        if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version) && "3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
            if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version)) {
                // SoftWare_Version is split on dots and read as major.minor. "3.2.0" and "4.0"
                // show the row, "3.1" and "3" hide it. An empty version leaves visibility
                // unchanged.
                String version_array[] = MilkingApplication.getInstance().bleService.SoftWare_Version.split("\\.");
                if (Integer.parseInt(version_array[0]) > 3) rl_night_model.setVisibility(View.VISIBLE);
                else if (Integer.parseInt(version_array[0]) == 3 && version_array.length > 1 && Integer.parseInt(version_array[1]) >= 2) rl_night_model.setVisibility(View.VISIBLE);
                else rl_night_model.setVisibility(View.GONE);
            }
        } else {
            // Hardware not starting with "3" hides both rows here. The lock row may be shown again
            // by the later initLockInfo call.
            rl_lockscreensetting.setVisibility(View.GONE);
            rl_night_model.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading indicator, then downloads and starts the update on a worker thread. Only
     * otaUrl is used in this body.
     */
    void ota(final String otaUrl, int size, String addr) {
        showLoading(getResources().getString(R.string.ota_hint1));
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // A download exception reports failure through code 1 and ends the thread
                    // before any update starts.
                    OTAManager.getOtaFromServer(otaUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                    return;
                }
                // A finished download with no data also counts as failure. Otherwise OTAManager
                // starts sending the image to the device.
                if (OTAManager.getOtaData() == null) {
                    handler.sendEmptyMessage(1);
                } else
                    OTAManager.startOta();
            }
        };
        thread.start();
    }

    /**
     * Builds a non-cancelable, dimmed progress dialog from dialog_progress. The title, message and
     * progress views are kept in fields so other code can update them.
     */
    public void showProgressDailog() {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_progress, null);

        titleView = (TextView) layout.findViewById(R.id.title);
        msgView = (TextView) layout.findViewById(R.id.tv);
        progressBar = (ProgressBar) layout.findViewById(R.id.pb_progressbar);

        titleView.setText("OTA升级中...");

        otaDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        otaDialog.setCanceledOnTouchOutside(false);
        Window window = otaDialog.getWindow();
        // show() must come before setContentView. AlertDialog installs its own content while
        // showing, which would replace the custom layout.
        otaDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        android.view.WindowManager.LayoutParams lp;
        // Wrap-content size and a 0.55 dim are set after showing, so they apply to the window's
        // final attributes.
        window.setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        lp = otaDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        otaDialog.getWindow().setAttributes(lp);
        otaDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Downloads the whole response at path into memory and returns its bytes. It uses a 5-second
     * connect timeout, and any I/O error is thrown to the caller.
     */
    public byte[] getOtaFromServer(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        // Asking for "identity" encoding requests an uncompressed body, so the bytes read are the
        // file itself.
        conn.setRequestProperty("Accept-Encoding", "identity");
        ByteArrayOutputStream otabyte = new ByteArrayOutputStream();
        InputStream is = conn.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        // Reads at most 1024 bytes per call and appends only the count returned, until read gives
        // -1 at end of stream.
        while ((len = bis.read(buffer)) != -1) {
            otabyte.write(buffer, 0, len);
        }
        bis.close();
        is.close();
        return otabyte.toByteArray();
    }

    /**
     * Only state 0, update finished, is handled. Other states are ignored.
     */
    public void onEvent(OTAEvent event) {
        switch (event.state) {
            case 0://升级完成
                //界面处理
                handler.sendEmptyMessage(0);
                break;
        }
    }

    /**
     * Runs on the main looper. Codes: 0 for OTA finished, 1 for OTA failure, 2 for the OTA-end
     * dialog, 3 for no network time. Background threads and events post here instead of touching
     * views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissLoading(0);
                    // After a finished update, the badge and label are hidden and the plain arrow
                    // comes back, which undoes initOtaInfo.
                    img_ota_mark.setVisibility(View.GONE);
                    txt_upgrade.setVisibility(View.GONE);
                    img_ota_arrow.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    dismissLoading(1);
                    Toast.makeText(MilkingSettingActivity.this, "升级失败！", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    showOtaEndDialog();
                    break;
                case 3:
                    Toast.makeText(MilkingSettingActivity.this, "未获取到网络时间！\n请稍后重试", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches between disconnect and reconnect buttons, sets the device name, and repeats the
     * night-mode visibility rule from initView. It then clears lockInfoInited and asks for lock
     * info again.
     */
    private void updateUI() {
        if (MilkingApplication.getInstance().bleService.connectStatus){
            btn_disconnect.setVisibility(View.VISIBLE);
            btn_reconnect.setVisibility(View.GONE);
            // The name is the alias from milkingInfo when present and non-empty. Otherwise it is
            // the BLE device name.
            txt_milkingname.setText(MilkingApplication.getInstance().milkingInfo!=null&&!TextUtils.isEmpty(MilkingApplication.getInstance().milkingInfo.machineAlias)?
                    MilkingApplication.getInstance().milkingInfo.machineAlias:MilkingApplication.getInstance().bleService.name);

            if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version) && "3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
                if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version)){
                    String version_array[] = MilkingApplication.getInstance().bleService.SoftWare_Version.split("\\.");
                    if (Integer.parseInt(version_array[0]) > 3) rl_night_model.setVisibility(View.VISIBLE);
                    else if (Integer.parseInt(version_array[0]) == 3 && version_array.length > 1 && Integer.parseInt(version_array[1]) >= 2) rl_night_model.setVisibility(View.VISIBLE);
                    else rl_night_model.setVisibility(View.GONE);
                }
            } else {
                rl_lockscreensetting.setVisibility(View.GONE);
                rl_night_model.setVisibility(View.GONE);
            }


        }else {
            btn_disconnect.setVisibility(View.GONE);
            btn_reconnect.setVisibility(View.VISIBLE);
            txt_milkingname.setText("无");
        }
        // Old lock values are dropped before the new request, so the lock screen never gets values
        // from an earlier connection.
        lockInfoInited=false;
        initLockInfo();
    }

    /**
     * AlertDialog constructors are protected, so this subclass exists to let the activity build
     * its own OTA-end dialog with a chosen theme.
     */
    class OTAEndDialog extends AlertDialog {
        protected OTAEndDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        protected OTAEndDialog(Context context, int theme) {
            super(context, theme);
        }

        protected OTAEndDialog(Context context) {
            super(context);
        }
    }

    /**
     * Shown after OTAEndEvent. It is a single-button, non-cancelable dialog whose button and back
     * key both close it and drop the BLE connection.
     */
    void showOtaEndDialog() {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog, null);

        TextView msgView = (TextView) layout.findViewById(R.id.tv);
        TextView btn0 = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn1 = (TextView) layout.findViewById(R.id.btn_1);

        msgView.setText("OTA升级结束，请重新连接Milking。");

        btn0.setVisibility(View.GONE);
        btn1.setText(getResources().getString(R.string.submit));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otaEndDialog.dismiss();
                MilkingApplication.getInstance().bleService.disconnect();
            }
        });

        otaEndDialog = new OTAEndDialog(this, R.style.NobackDialog);
        otaEndDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // The back key is consumed (true) after the same dismiss-and-disconnect as the
                // button. Other keys fall through unhandled.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    otaEndDialog.dismiss();
                    MilkingApplication.getInstance().bleService.disconnect();
                    result = true;
                }
                return result;
            }
        });
        otaEndDialog.setCanceledOnTouchOutside(false);
        otaEndDialog.show();
        layout.startAnimation(anim_dialog_in);
        Window window = otaEndDialog.getWindow();
        window.setContentView(layout);
        android.view.WindowManager.LayoutParams lp;
        window.setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        lp = otaEndDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        otaEndDialog.getWindow().setAttributes(lp);
        otaEndDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * A dialog is built only when none is showing, so repeated OTA events do not stack
     * forced-update prompts.
     */
    public void showForceOtaAlertDailog(String title, String msg, String btn_0, String btn_1, View.OnClickListener btn0ClickListener, View.OnClickListener btn1ClickListener) {
        if (ForceOtaDialog == null || !ForceOtaDialog.isShowing()) {
            AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
            View layout = getLayoutInflater().inflate(R.layout.dialog, null);

            TextView titleView = (TextView) layout.findViewById(R.id.title);
            TextView msgView = (TextView) layout.findViewById(R.id.tv);
            TextView btn0 = (TextView) layout.findViewById(R.id.btn_0);
            TextView btn1 = (TextView) layout.findViewById(R.id.btn_1);

            titleView.setText(title);
            msgView.setText(msg);
            btn0.setText(btn_0);
            btn0.setOnClickListener(btn0ClickListener);
            btn1.setText(btn_1);
            btn1.setOnClickListener(btn1ClickListener);

            // Fonts are changed on the new layout, since the activity-wide change in onCreate did
            // not cover it.
            FontManager.changeFonts((LinearLayout) layout);

            ForceOtaDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
            ForceOtaDialog.setCanceledOnTouchOutside(false);
            ForceOtaDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // Back on the forced prompt acts like declining: it disconnects, closes the
                    // dialog and consumes the key.
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        MilkingApplication.getInstance().bleService.disconnect();
                        try {
                            ForceOtaDialog.dismiss();
                        } catch (Exception e) {
                        }
                        result = true;
                    }
                    return result;
                }
            });
            Window window = ForceOtaDialog.getWindow();
            ForceOtaDialog.show();
            layout.startAnimation(anim_dialog_in);
            window.setContentView(layout);
            android.view.WindowManager.LayoutParams lp;
            window.setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            lp = ForceOtaDialog.getWindow().getAttributes();
            lp.dimAmount = 0.55f;
            ForceOtaDialog.getWindow().setAttributes(lp);
            ForceOtaDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
    }

    /**
     * Defers to handler code 2 so the end dialog is built on the main thread.
     */
    public void onEvent(OTAEndEvent event) {
        handler.sendEmptyMessage(2);
    }


    public void onEvent(DevConnectedEvent event) {
        updateUI();
        // A completed connection also closes the device list dialog if it is still open.
        if (MilkingListDialog != null && MilkingListDialog.isShowing()) MilkingListDialog.dismiss();
    }

    public void onEvent(DevdisConnectedEvent event) {
        updateUI();
    }

    public void onEvent(DevConnectingEvent event) {
        updateUI();
    }

    /**
     * A BLE timeout only clears the loading indicator.
     */
    public void onEvent(BleTimeOutEvent event) {
        dismissLoading(1);
    }

    @Override
    public void onEvent(OTAForceEvent event) {
        // Ignored while the activity is not active, so a background screen does not show the
        // forced-update prompt.
        if (isActive) UIHandler.sendEmptyMessage(OTA_EVENT_UI_UPDATE);
    }

    /**
     * The welcome event closes this screen.
     */
    public void onEvent(MilkingWelcomeEvent event){
        finish();
    }
}
