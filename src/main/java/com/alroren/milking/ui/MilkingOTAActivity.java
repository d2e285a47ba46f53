/*
 * Drives the firmware-upgrade screen for a connected Milking device: it decides whether an upgrade
 * is needed, downloads and starts it, shows progress with an estimated remaining time, and ends in
 * a success, failure-with-retry or skip state. OTA state arrives through the onEvent callbacks,
 * and each one only stores data and posts a message code to handler, so every view change runs on
 * the thread that owns handler. startOta downloads the image on OtaThread. Once OTAInitEvent
 * arrives, otaInited starts OtaTimeThread, which polls OTAManager once a second for progress and
 * stalls. The worker threads are stopped through the otaTimeThreadIndex flag and through interrupt
 * when the upgrade ends or the activity is destroyed.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.eventpojo.OTAEndEvent;
import com.alroren.milking.model.eventpojo.OTAFailedEvent;
import com.alroren.milking.model.eventpojo.OTAForceEvent;
import com.alroren.milking.model.eventpojo.OTAInfoEvent;
import com.alroren.milking.model.eventpojo.OTAInitEvent;
import com.alroren.milking.model.eventpojo.OtaUpdateEvent;
import com.alroren.milking.service.OtaInfoGetService;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.MilkingBaseActivity;
import com.alroren.milking.utils.FontManager;

public class MilkingOTAActivity extends MilkingBaseActivity {

    @BindView(R.id.img_ota)
    ImageView imgOta;
    @BindView(R.id.txt_ota)
    TextView txtOta;
    @BindView(R.id.pb_ota)
    ProgressBar pbOta;
    @BindView(R.id.txt_ota_tips)
    TextView txtOtaTips;
    @BindView(R.id.txt_ota_content)
    TextView txtOtaContent;
    @BindView(R.id.txt_exit)
    TextView txtExit;
    @BindView(R.id.txt_tryagain)
    TextView txtTryagain;
    @BindView(R.id.ll_failed)
    LinearLayout llFailed;
    @BindView(R.id.txt_ota_cancel)
    TextView txtOtaCancel;
    @BindView(R.id.txt_ota_update)
    TextView txtOtaUpdate;
    @BindView(R.id.ll_ota)
    LinearLayout llOta;
    @BindView(R.id.txt_ota_time)
    TextView txtOtaTime;
    @BindView(R.id.txt_ok)
    TextView txtOk;
    @BindView(R.id.ll_success)
    LinearLayout llSuccess;


    private static final int OTA_PASS = 1001;
    private static final int OTA = 1002;
    private static final int OTA_UPDATE = 1003;
    private static final int OTA_SUCCESS = 1004;
    private static final int OTA_FAILED = 1005;
    private static final int OTA_INITED = 1006;
    private static final int OTA_TIME = 1008;


    /**
     * Latest progress index from OtaUpdateEvent. It is written before OTA_UPDATE is posted and
     * read in handleMessage, because that message carries no value of its own.
     */
    private int ota_progress = 0;

    /**
     * OtaThread downloads and starts the image, and OtaTimeThread polls progress. Both are kept in
     * fields so that onDestroy and the end states can stop them.
     */
    private Thread OtaThread, OtaTimeThread;

    /**
     * Created with the no-argument constructor in a field initializer, so it binds to the looper
     * of the thread that builds the activity. Updates posted from event callbacks and worker
     * threads run there, and connectFinish also uses it for its delayed close.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OTA_PASS:
                    passOta();
                    break;
                case OTA:
                    ota();
                    break;
                case OTA_UPDATE:
                    pbOta.setProgress(ota_progress);
                    break;
                case OTA_FAILED:
                    otaFailed();
                    break;
                case OTA_SUCCESS:
                    otaSuccess();
                    break;
                case OTA_INITED:
                    otaInited();
                    break;
                case OTA_TIME:
                    // msg.obj is the string that seconds2time built on the polling thread.
                    txtOtaTime.setText("剩余时间：" + msg.obj.toString());
                    break;
            }
        }
    };

    private PowerManager powerManager = null;

    private PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milking_ota);
        ButterKnife.bind(this);

        FontManager.changeFonts(getRootView());

        powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Connect Lock");
        // With reference counting off, one release in onPause undoes however many acquires
        // onResume made, so the lock is not left held after the screen leaves the foreground.
        wakeLock.setReferenceCounted(false);

        // Shows the release notes straight away when upgrade info was already fetched; ota() sets
        // them again later.
        if (OTAManager.otaInfo != null && !TextUtils.isEmpty(OTAManager.otaInfo.repairLog))
            txtOtaContent.setText(OTAManager.otaInfo.repairLog);
        initProgressBar();
        // Closes the screen if the device is not connected; the views above are already set up by
        // then.
        initConnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The polling loop reads this flag once per pass, so it stops within about a second; the
        // download thread is interrupted instead.
        if (OtaTimeThread != null && OtaTimeThread.isAlive())
            otaTimeThreadIndex = true;
        if (OtaThread != null && OtaThread.isAlive()) {
            OtaThread.interrupt();
        }

    }

    private void initProgressBar() {
        pbOta.setProgress(0);
    }

    private void initConnect() {
        if (!MilkingApplication.getInstance().bleService.connectStatus) {
            Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "未连接Milking!",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Wired by the generated binding for the five clickable views; each branch picks the next
     * screen state.
     */
    @OnClick({R.id.txt_ota_cancel, R.id.txt_ota_update, R.id.txt_exit, R.id.txt_tryagain, R.id.txt_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_ota_cancel:
                UnUpdateOta();
                break;
            // The user accepted an optional upgrade: the text switches to the in-progress state
            // and the choice buttons are hidden before the download starts.
            case R.id.txt_ota_update:
                txtOtaTips.setText("升级到最新版本，享受更精准的服务！\n升级中请不要关闭Milking、退出APP或者\n锁定手机屏幕，避免升级失败~");
                imgOta.setVisibility(View.GONE);
                txtOta.setTextColor(getResources().getColor(R.color.font_color_1));
                txtOta.setTextSize(18);
                txtOta.setText("正在升级固件......");
                llOta.setVisibility(View.GONE);
                startOta();
                break;
            case R.id.txt_exit:
                showCancelDialog();
                break;
            // Retry runs the whole decision again, including the connection check and the info
            // fetch.
            case R.id.txt_tryagain:
                ota();
                break;
            case R.id.txt_ok:
                connectFinish();
                break;
        }
    }

    /**
     * The first button closes the dialog and the activity. The second button only closes the
     * dialog, so the upgrade keeps going. mDialog is inherited from the base activity.
     */
    private void showCancelDialog() {
        showAlertDailog("固件正在升级中", "升级很快将会完成，请再耐心等待一下~\n也可以稍后在右上角的设置里手动升级。", "取消升级", "继续升级"
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Picks the next state from the connection and OTAManager.otaInfo. If disconnected, it fails.
     * If the info is missing, it starts OtaInfoGetService and returns, and an OTAInfoEvent with
     * initStatus true re-enters here later through the OTA message. If an upgrade is needed, it is
     * forced or offered; otherwise the firmware counts as current.
     */
    private void ota() {
        if (!MilkingApplication.getInstance().bleService.connectStatus) {
            otaFailed();
            return;
        }

        if (OTAManager.otaInfo == null) {
            Intent in = new Intent();
            in.putExtra("otaInfoGetType", OtaInfoGetService.OtaInfoGetType.otainfo.code);
            in.setClass(MilkingApplication.getInstance(), OtaInfoGetService.class);
            MilkingApplication.getInstance().startService(in);
            return;
        }
        if (OTAManager.otaInfo.needUp) {
            txtOtaTips.setVisibility(View.VISIBLE);
            txtOtaContent.setVisibility(View.VISIBLE);
            txtOtaContent.setText(OTAManager.otaInfo.repairLog);
            llFailed.setVisibility(View.GONE);
            pbOta.setVisibility(View.VISIBLE);
            // A bugLevel of "isForce" skips the prompt and starts the download at once; any other
            // level shows llOta so the user chooses.
            if ("isForce".equals(OTAManager.otaInfo.bugLevel)) {
                txtOta.setTextColor(getResources().getColor(R.color.font_color_1));
                txtOta.setTextSize(18);
                txtOta.setText("正在升级固件......");
                startOta();
            } else {
                txtOtaTips.setText(getResources().getString(R.string.milking_ota_hint1));
                txtOta.setTextColor(getResources().getColor(R.color.font_color_1));
                txtOta.setTextSize(18);
                txtOta.setText("是否要升级固件？");
                llOta.setVisibility(View.VISIBLE);
            }

        } else {
            passOta();
        }
    }

    /**
     * Skip path: the same end screen as passOta with different text, then the activity closes
     * after one second.
     */
    private void UnUpdateOta() {
        pbOta.setVisibility(View.GONE);
        imgOta.setImageResource(R.mipmap.icon_linkpage_success);
        txtOtaTime.setVisibility(View.GONE);
        txtOtaTips.setVisibility(View.GONE);
        txtOtaContent.setVisibility(View.GONE);
        txtOta.setTextColor(getResources().getColor(R.color.font_color_2));
        txtOta.setTextSize(15);
        txtOta.setText("暂不升级固件！");
        connectFinish();
    }

    private void passOta() {
        pbOta.setVisibility(View.GONE);
        imgOta.setImageResource(R.mipmap.icon_linkpage_success);
        txtOtaTime.setVisibility(View.GONE);
        txtOtaTips.setVisibility(View.GONE);
        txtOtaContent.setVisibility(View.GONE);
        txtOta.setTextColor(getResources().getColor(R.color.font_color_2));
        txtOta.setTextSize(15);
        txtOta.setText("固件已是最新版本！");
        connectFinish();
    }

    /**
     * Runs on OtaThread. A thrown exception or a null getOtaData posts OTA_FAILED; otherwise
     * control passes to OTAManager.startOta.
     */
    private void startOta() {
        OtaThread = new Thread() {
            @Override
            public void run() {
                try {
                    OTAManager.getOtaFromServer(OTAManager.otaInfo.otaUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(OTA_FAILED);
                    return;
                }
                if (OTAManager.getOtaData() == null)
                    handler.sendEmptyMessage(OTA_FAILED);
                else
                    OTAManager.startOta();
            }
        };
        OtaThread.start();
    }

    @Override
    public void onEvent(OTAForceEvent event) {
    }

    /**
     * initStatus true runs ota() again; false goes straight to the up-to-date screen.
     */
    public void onEvent(OTAInfoEvent event) {
        if (event.initStatus)
            handler.sendEmptyMessage(OTA);
        else
            handler.sendEmptyMessage(OTA_PASS);
    }

    /**
     * Stores the index for the handler, which sets it as the bar's progress against the max set in
     * otaInited.
     */
    public void onEvent(OtaUpdateEvent event) {
        ota_progress = event.index;
        handler.sendEmptyMessage(OTA_UPDATE);
    }

    public void onEvent(OTAEndEvent event) {
        handler.sendEmptyMessage(OTA_SUCCESS);
    }

    public void onEvent(OTAFailedEvent event) {
        handler.sendEmptyMessage(OTA_FAILED);
    }

    public void onEvent(OTAInitEvent event) {
        handler.sendEmptyMessage(OTA_INITED);
    }

    /**
     * Highest index the polling thread has seen, and the count of consecutive polls without an
     * increase. Both are reset in otaInited.
     */
    private int lastIndex;

    private int otafailetimes;

    /**
     * Sets the bar's max to OTAManager.getNum, resets the stall counters and the stop flag, and
     * starts OtaTimeThread. On each pass the thread reads the current index, either counts a stall
     * or records progress, posts a remaining-time estimate, and then sleeps one second.
     */
    private void otaInited() {
        final int num = OTAManager.getNum();
        pbOta.setMax(num);
        lastIndex = 0;
        otafailetimes = 0;
        otaTimeThreadIndex = false;
        txtOtaTime.setVisibility(View.VISIBLE);
        OtaTimeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int seconds;
                long time1 = System.currentTimeMillis();
                while (!otaTimeThreadIndex) {
                    int index = OTAManager.getIndex();
                    // no progress for 15 polls in a row counts as a failed upgrade
                    if (index <= lastIndex) {
                        if (++otafailetimes >= 15) {
                            // otaFailed sets otaTimeThreadIndex, which ends the loop on a later
                            // check.
                            handler.sendEmptyMessage(OTA_FAILED);
                        }
                    } else {
                        otafailetimes = 0;
                        lastIndex = index;
                    }
                    // Index 0 is skipped, which keeps the estimate below from dividing by zero.
                    if (index != 0) {
                        Message msg = new Message();
                        msg.what = OTA_TIME;
                        seconds = (int) ((System.currentTimeMillis() - time1) / 1000);
                        // Scales elapsed time by units left per unit done. For example, with num
                        // 200, index 50 and 20 s elapsed, (150 * 20) / 50 = 60 s. Multiplying
                        // before dividing keeps the integer result from truncating early.
                        msg.obj = seconds2time((num - index) * seconds / index);
                        handler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        OtaTimeThread.start();
    }

    /**
     * Formats seconds as hours, minutes and seconds: 3725 gives 1小时2分钟5秒. Minutes come from
     * seconds % 3600 / 60 and appear whenever the total is at least 60, so 3605 gives 1小时0分钟5秒.
     * Seconds are always appended, so 0 gives 0秒.
     */
    private String seconds2time(int seconds) {
        StringBuilder s = new StringBuilder("");
        if (seconds / 3600 > 0)
            s.append(seconds / 3600 + "小时");
        if (seconds / 60 > 0)
            s.append(seconds % 3600 / 60 + "分钟");
        s.append(seconds % 60 + "秒");
        return s.toString();
    }

    /**
     * Shows the failure panel with its exit and retry buttons, hides the choice buttons and the
     * timer, and stops the polling loop if it is running.
     */
    private void otaFailed() {
        llOta.setVisibility(View.GONE);
        llFailed.setVisibility(View.VISIBLE);
        txtOtaTime.setVisibility(View.GONE);
        imgOta.setVisibility(View.VISIBLE);
        imgOta.setImageResource(R.mipmap.icon_linkpage_fail);
        txtOta.setText("固件升级遇到点问题......");
        if (OtaTimeThread != null && OtaTimeThread.isAlive())
            otaTimeThreadIndex = true;
    }

    /**
     * Stop flag for OtaTimeThread. The handler methods and onDestroy set it, and the loop reads
     * it.
     */
    boolean otaTimeThreadIndex = false;

    /**
     * Shows the success panel, stops the polling loop, sets sycStep to 2 and starts
     * WriteData2BLEDevService with the creatLink write type. The screen stays open until txt_ok
     * calls connectFinish.
     */
    private void otaSuccess() {
        imgOta.setVisibility(View.VISIBLE);
        imgOta.setImageResource(R.mipmap.icon_linkpage_success);
        txtOtaTime.setVisibility(View.GONE);
        txtOtaTips.setText(getResources().getString(R.string.milking_ota_hint2));
        txtOtaContent.setVisibility(View.GONE);
        txtOta.setTextColor(getResources().getColor(R.color.font_color_2));
        txtOta.setTextSize(15);
        txtOta.setText("升级固件成功！");
        otaTimeThreadIndex = true;
        llSuccess.setVisibility(View.VISIBLE);

        MilkingApplication.getInstance().sycStep = 2;
        Intent in = new Intent();
        in.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
        in.setClass(this, WriteData2BLEDevService.class);
        startService(in);
    }

    /**
     * Closes the activity 1000 ms later through handler, leaving the final status text visible for
     * that time.
     */
    private void connectFinish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the cancel dialog and is consumed here; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
