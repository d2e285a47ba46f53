/*
 * Drives the home screen: it picks a day or night style from the hour, binds the views, and fills
 * a date wheel with one entry per day from the first baby's birthday. It loads the selected day's
 * records from the server through initRecord, which hands the response to parseRecord and then
 * updateTimeLineView to build a time-sorted timeline. It also reflects the milking device's
 * Bluetooth state, held in the application's bleService, and reacts to scan, connect and charge
 * events delivered to the onEvent methods. Locally stored milk records are uploaded by tongbu, and
 * a progress bar driven by handler messages 5 and 6 then reloads the day. The fields
 * records_today, refreshDate and scrollDate are shared between loading, drawing and scrolling, so
 * the loaders must fill them before the drawing and scrolling code reads them.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.IMDev;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.BabyData;
import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.model.FeedFoodRecord;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.FeverRecord;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.MedicineRecord;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.model.Record;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.model.VaccineRecord;
import com.alroren.milking.model.WCRecord;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.model.eventpojo.AddRecordFinishEvent;
import com.alroren.milking.model.eventpojo.AddRecordFromMenuEvent;
import com.alroren.milking.model.eventpojo.BleDiscoverdEvent;
import com.alroren.milking.model.eventpojo.BleTimeOutEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.FindDevEvent;
import com.alroren.milking.model.eventpojo.HomeRefreshEvent;
import com.alroren.milking.model.eventpojo.ImportantMsgShowEvent;
import com.alroren.milking.model.eventpojo.LocalRecordUpdateEvent;
import com.alroren.milking.model.eventpojo.MilkingEvent;
import com.alroren.milking.model.eventpojo.MilkingWelcomeEvent;
import com.alroren.milking.model.eventpojo.StopScanEvent;
import com.alroren.milking.model.eventpojo.UpdateChargeInfoEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.StoreDataService;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Base.HomeActivity;
import com.alroren.milking.utils.BindPhoneHintUtils;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.Network;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.view.MenuListView;
import com.alroren.milking.view.RespondHorizontalScrollView;
import com.alroren.milking.view.RotateTextView;
import com.alroren.milking.view.SlidingMenu;
import com.alroren.milking.view.TimeLineEventView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Members such as slidingMenu, devList, scanClicked, bindedDevNum, options, TAG, the dialogs and
 * helpers like dismissLoading, scanMilking and connectMilking are not declared here, so they are
 * inherited from the superclass chain and only used or assigned by this class.
 */
public class HomePage extends HomeActivity {

    private RespondHorizontalScrollView horizontalScrollView;
    private MenuListView menuList;
    private MenuListAdapter menuListAdapter;
    ImageView img;
    private Toolbar toolbar;
    private ImageView img_more;
    private ImageView img_more_linked;
    private ImageView img_tongbu;
    private ProgressBar pb_tongbu;
    private TextView txt_tongbu;
    private WheelHorizontalView wheel;
    /**
     * Date string for each wheel entry, in the "yyyy.MM.dd" pattern that every reader parses it
     * with; index i here pairs with label i in data, and the last entry is the one the wheel
     * starts on. It is null or empty when the birthday yields no dates.
     */
    private String[] alldate;
    /**
     * Wheel labels "第1天", "第2天" and so on, one per entry in alldate, or a single error string when
     * there are no dates, so after initView the array is never empty.
     */
    private String[] data;
    private ImageView img_totoday;
    private TextView txt_date_toolbar;
    ImageView img_submit;//menu图片
    private ImageView img_milking_connect;//连接milking
    private ImageView img_milking_go;//打开按钮
    private ImageView img_milk_onekey;//一键冲奶按钮
    private ImageView img_infomation;//资讯
    private ImageView img_infomation_point;//资讯点

    private TextView txt_milk_volum;
    private RelativeLayout rl_timeline;
    private RelativeLayout rl_menu;
    private TimeLineEventView timeline;
    private LinearLayout ll_nodata;
    /**
     * Holds the most recent ticker. isAlive() on it tells message 5 and the LocalRecordUpdateEvent
     * handler whether a sync animation is in progress, and because a finished Thread cannot be
     * started again, it is replaced instead of restarted.
     */
    private Thread tongbuThread;
    private Runnable tongbuRunnable;
    /**
     * Set to false in initView when no wheel dates exist; while it is false, addRecord only shows
     * a toast and the first timeline load is skipped.
     */
    private boolean isborn = true;//是不是宝宝出生了


    private LinearLayout ll_chargeinfo;
    private TextView txt_charge_surplus;
    private TextView txt_charge_duetime;
    private LinearLayout ll_menu_connected;
    private LinearLayout ll_menu_disconnected;

    /**
     * Remembers which style setTheme applied, so onResume can compare it with the current hour and
     * recreate the activity when the day or night period has changed.
     */
    private int theme = 0;
    private static final int THEME_DAY = 0;
    private static final int THEME_NEIGHT = 1;


    /**
     * Drawable and color read from the active style's attributes in initThemeResource; the
     * drawable backs each timeline item's picture frame and the color fills the toolbar
     * background.
     */
    Drawable imgTitleBg;
    int toolbarColor;
    Dialog Dialog_add;

    /**
     * Loads account-level data after the views exist: milk settings, the user's machine list and
     * the unread message count. When isNetworkNoToast() returns false, the application's own
     * loaders are called; when it returns true, the same data is requested here with the user and
     * group tokens. On both paths a Bluetooth scan starts if no device is connected, and on the
     * request path it waits until the machine-list request has ended.
     */
    private void initInfo() {
        // A blank Milkinfo is stored before anything is fetched, so this block runs only while the
        // field is null, and readers see an empty object rather than null until a response
        // arrives.
        if (MilkingApplication.getInstance().milkinfo == null) {
            MilkingApplication.getInstance().milkinfo = new Milkinfo();
            if (!isNetworkNoToast()) {
                MilkingApplication.getInstance().getMilkinfo();
            } else {
                JSONObject map = new JSONObject();
                map.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                map.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                map.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                map.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                // The first baby in the login user's list is the one this screen works with
                // throughout; the same get(0) appears in every request here.
                map.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
                HttpUtil.post(this, "https://www.babyfeed.example/if/milk/getUserRatio.htm?", new StringEntity(JSON.toJSONString(map), "utf-8")
                        , new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                Log.d(TAG, "getCode : " + new String(bytes));
                                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                                // The result is stored only when HttpResultParse accepts the
                                // response and it carries data; otherwise the blank Milkinfo set
                                // above stays.
                                if (HttpResultParse.parse(HomePage.this, httpResult))
                                    if (httpResult.data != null)
                                        MilkingApplication.getInstance().setMilkinfo(JSON.parseObject(httpResult.data.toJSONString(), Milkinfo.class));
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

        }
        if (!isNetworkNoToast()) {
            /*
            设备信息
             */
            MilkingApplication.getInstance().getMachineList();
            // A scan is started only when no device is currently linked.
            if (!MilkingApplication.getInstance().bleService.connectStatus) {
                MilkingApplication.getInstance().bleService.scanLeDevice();
            }
        } else {
            /*
            设备信息
             */
            JSONObject map = new JSONObject();
            map.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            map.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            map.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            map.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            HttpUtil.post(this, "https://www.babyfeed.example/if/machine/getUserMacineList.htm?", new StringEntity(JSON.toJSONString(map), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.d(TAG, "getCode : " + new String(bytes));
                    HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                    if (HttpResultParse.parse(HomePage.this, httpResult)) {
                        // The list is reset to an empty one before setMachineList receives the
                        // parsed userMachineList array.
                        MilkingApplication.getInstance().machineList = new ArrayList<Machine>();
                        MilkingApplication.getInstance().setMachineList(JSON.parseArray(httpResult.data.getJSONArray("userMachineList").toJSONString()
                                , Machine.class));

                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }

                // onFinish runs after both success and failure, so the scan starts once the
                // machine-list request has ended, whatever its outcome.
                @Override
                public void onFinish() {
                    if (!MilkingApplication.getInstance().bleService.connectStatus) {
                        MilkingApplication.getInstance().bleService.scanLeDevice();
                    }
                }
            });
        }

        /*
        获取未读消息数
         */
        getNoReadCount();
    }

    /**
     * Fetches the unread message count for the first baby and stores it in the static
     * num_noreadmessage; on failure nothing changes, so the previous count remains.
     */
    private void getNoReadCount() {
        JSONObject map = new JSONObject();
        map.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        map.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        map.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        map.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        map.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        HttpUtil.post(this, "https://www.babyfeed.example/if/messageCenter/getNoReadCount.htm?", new StringEntity(map.toJSONString(), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(HomePage.this, httpResult)) {
                    MilkingApplication.getInstance();
                    MilkingApplication.num_noreadmessage = httpResult.data.getInteger("noReadCount");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be applied before setContentView, because views inflated afterwards
        // resolve their attributes against it.
        setTheme();
        setContentView(R.layout.activity_homepage);
        findViews();
        // Runs after the style is set and before initView, because initView paints the toolbar
        // with the toolbarColor read here.
        initThemeResource();
        initView();
        initInfo();
        // Requests the device position; the listener stops the client after its first result.
        initLocation();
        // Ticks the sync progress bar every 100 ms until it reaches its max. Message 5 starts a new
        // thread running it each time. The UI is changed through handler messages, not from
        // this thread.
        tongbuRunnable = new Runnable() {
            @Override
            public void run() {
                while (pb_tongbu.getProgress() < pb_tongbu.getMax()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(6);
                }
            }
        };
        // Created but not started, so the isAlive() checks have an object that reports not alive
        // before the first sync.
        tongbuThread = new Thread(tongbuRunnable);
        /*
        启动后进行一次全局同步
         */
        if (SharedPrefs.getBoolean("isLaunch", true)) {
            SharedPrefs.putBoolean("isLaunch", false);
            Intent intent = new Intent();
            intent.setClass(this, StoreDataService.class);
            intent.putExtra("storeDataType", StoreDataService.StoreDataType.tongbu.code);
            startService(intent);
        }
        // Fonts are swapped after all views are bound and configured, so the whole tree under the
        // root view is covered.
        FontManager.changeFonts(this.getRootView());
    }

    /**
     * Message codes: 0 slides the menu and timeline back up, 1 reloads the Date in obj, 2
     * refreshes charge info, 3 restarts an icon pulse for the View in obj, 4 selects wheel item
     * arg1 and reloads the Date in obj, 5 starts the sync progress and 6 advances it. The handler
     * is created during construction on the main thread, so these cases run there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // viewreturn moves each view from one third of the usable height back to 0,
                    // undoing the slide-down started when an add or edit screen opened.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(viewreturn(rl_menu)).with(viewreturn(rl_timeline));
                    animatorSet.start();
                    break;
                case 1:
                    initRecord((Date) msg.obj);
                    break;
                case 2:
                    updateChargeInfo();
                    break;
                case 3:
                    if (msg.obj != null) {
                        iconscale((View) msg.obj);
                    }
                    break;
                case 4:
                    // arg1 must be a valid index into data and alldate; the today button hides
                    // only when the last entry is selected.
                    wheel.setCurrentItem(msg.arg1);
                    txt_date_toolbar.setText(alldate[wheel.getCurrentItem()]);
                    if (wheel.getCurrentItem() == data.length - 1) {
                        img_totoday.setVisibility(View.INVISIBLE);
                    } else {
                        img_totoday.setVisibility(View.VISIBLE);
                    }
                    initRecord((Date) msg.obj);
                    break;
                case 5:
                    // The bar restarts at 0 of 30. The worker sends message 6 every 100 ms, so the
                    // bar fills in about 30 × 100 ms = 3 s.
                    pb_tongbu.setProgress(0);
                    pb_tongbu.setMax(30);
                    pb_tongbu.setVisibility(View.VISIBLE);
                    txt_tongbu.setVisibility(View.VISIBLE);
                    img_tongbu.setVisibility(View.GONE);
                    // A new worker starts only when the previous one has finished, so a second
                    // message 5 during a run resets the bar without adding a second ticker.
                    if (tongbuThread != null && !tongbuThread.isAlive()) {
                        tongbuThread = new Thread(tongbuRunnable);
                        tongbuThread.start();
                    }
                    break;
                case 6:
                    // When the bar is full, the sync views are swapped back for the sync button
                    // and the day shown is reloaded so the uploaded records appear.
                    if (pb_tongbu.getProgress() >= pb_tongbu.getMax()) {
                        pb_tongbu.setProgress(pb_tongbu.getProgress() + 1);
                        txt_tongbu.setText("同步完成");
                        pb_tongbu.setVisibility(View.GONE);
                        txt_tongbu.setVisibility(View.GONE);
                        img_tongbu.setVisibility(View.VISIBLE);
                        /*
                        同步数据后，刷新界面
                         */
                        Message msgg = new Message();
                        msgg.what = 1;
                        // refreshDate holds the date of the last initRecord call; today is used
                        // when nothing has been loaded yet.
                        msgg.obj = refreshDate == null ? new Date() : refreshDate;
                        handler.sendMessage(msgg);
                    } else {
                        pb_tongbu.setProgress(pb_tongbu.getProgress() + 1);
                        // The shown count maps the tick count onto the record count with integer
                        // arithmetic: with local_records_count 12 at progress 10 of 30, the text
                        // reads 10 × 12 / 30 = 4, so "4/12".
                        txt_tongbu.setText("同步数据" + pb_tongbu.getProgress() * local_records_count / pb_tongbu.getMax() + "/" + local_records_count);
                    }
                    break;
            }
        }
    };

    /**
     * Hours 7 through 17 give the day style and every other hour gives the night style; 06:59
     * reads hour 6 and 18:00 reads hour 18, so both are night.
     */
    private void setTheme() {
        if (getHourofDay() < 18 && getHourofDay() > 6) {
            this.setTheme(R.style.DayTheme);
            theme = THEME_DAY;
        } else {
            this.setTheme(R.style.NeightTheme);
            theme = THEME_NEIGHT;
        }
    }

    private int getHourofDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The device panels are refreshed on every return, because connection and charge state can
        // change while another screen is in front.
        updateMilkingInfo();
        if (getHourofDay() < 18 && getHourofDay() > 6) {
            if (theme != THEME_DAY) {
                setTheme();
                // recreate() runs onCreate again in a new instance, whose setTheme picks the style
                // for the current hour.
                this.recreate();
            }
        } else {
            if (theme != THEME_NEIGHT) {
                setTheme();
                this.recreate();
            }
        }
        BindPhoneHintUtils.showHintActivityForLaunch(this);

        // A pending important message is shown on resume; showImportantMsg clears its show flag,
        // so it appears once.
        if (MilkingApplication.msg_important != null && MilkingApplication.msg_important.show) {
            showImportantMsg();
        }

    }

    /**
     * Shows the charge panel only when bleService.charge is set, and each value falls back to "未知"
     * when its source is null. The remaining volume is total minus used, so 1500 total and 1200
     * used reads "300ml". chargeDueTime is treated as seconds and multiplied by 1000 to form the
     * Date.
     */
    private void updateChargeInfo() {
        if (MilkingApplication.getInstance().bleService.charge) {
            ll_chargeinfo.setVisibility(View.VISIBLE);
            if (MilkingApplication.getInstance().bleService.chargeTotalMl == null) {
                txt_charge_surplus.setText("未知");
            } else {
                txt_charge_surplus.setText((MilkingApplication.getInstance().bleService.chargeTotalMl - MilkingApplication.getInstance().bleService.chargeUsedMl) + "ml");
            }
            if (MilkingApplication.getInstance().bleService.chargeDueTime == null) {
                txt_charge_duetime.setText("未知");
            } else {
                txt_charge_duetime.setText(DateTimeUtils.getDateTime(new Date(MilkingApplication.getInstance().bleService.chargeDueTime * 1000l), "yyyy.MM.dd"));
            }
        } else {
            ll_chargeinfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the connected or disconnected menu group from bleService.connectStatus, then refreshes
     * the charge info and the one-key button, so one call keeps all three in step.
     */
    private void updateMilkingInfo() {
        if (MilkingApplication.getInstance().bleService.connectStatus) {
            ll_menu_connected.setVisibility(View.VISIBLE);
            ll_menu_disconnected.setVisibility(View.GONE);
        } else {
            ll_menu_connected.setVisibility(View.GONE);
            ll_menu_disconnected.setVisibility(View.VISIBLE);
        }

        updateChargeInfo();
        updateOneKeyStatus();
    }

    /**
     * Decides what the one-key button does: true opens the one-key add screen through addRecord,
     * and false sends the user to MilkingNewActivity instead. Every call to updateOneKeyStatus
     * rewrites it.
     */
    private boolean isOneKey = true;

    /**
     * Starts from enabled and switches the button to its disabled image at the first failed check.
     * In charge mode, an exhausted volume or a due time already passed disables it at once. After
     * that, the milk tank, mixed tank, water tank and water volume flags must all be true, and the
     * set and current water temperatures must differ by at most 2: with a set value of 45, a
     * current value of 43 passes and 42 fails.
     */
    private void updateOneKeyStatus() {
        img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey);
        isOneKey = true;
        if (MilkingApplication.getInstance().bleService.charge) {
            if (MilkingApplication.getInstance().bleService.chargeTotalMl != null &&
                    MilkingApplication.getInstance().bleService.chargeTotalMl - MilkingApplication.getInstance().bleService.chargeUsedMl <= 0) {
                img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey_un);
                isOneKey = false;
                return;
            }
            // The due time is in seconds and the clock is in milliseconds, hence the × 1000L; a
            // due time equal to now counts as expired.
            if (MilkingApplication.getInstance().bleService.chargeDueTime != null && MilkingApplication.getInstance().bleService.chargeDueTime * 1000L - new Date().getTime() <= 0) {
                img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey_un);
                isOneKey = false;
                return;
            }
        }

        /*
        判断是否不能一键冲奶
        1、储奶箱有无奶粉
        2、奶粉箱有无奶粉
        3、水箱有无水
        4、现有水量是否满足
        5、水温是否不满足
         */
        if (MilkingApplication.getInstance().devStatMilkTank) {
            if (MilkingApplication.getInstance().devStatMixedTank) {
                if (MilkingApplication.getInstance().devStatwaterTank) {
                    if (MilkingApplication.getInstance().devStatwaterVolume) {
                        // This empty branch is the one case where every check passed, leaving the
                        // enabled state set at the top.
                        if (Math.abs(MilkingApplication.getInstance().devSetWaterTempreture - MilkingApplication.getInstance().devCurWaterTempreture) <= 2) {

                        } else {
                            img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey_un);
                            isOneKey = false;
                        }
                    } else {
                        img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey_un);
                        isOneKey = false;
                    }

                } else {
                    img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey_un);
                    isOneKey = false;
                }
            } else {
                img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey_un);
                isOneKey = false;
            }
        } else {
            img_milk_onekey.setImageResource(R.mipmap.icon_home_onekey_un);
            isOneKey = false;
        }
    }

    /**
     * Binds every view field by id, including the inherited slidingMenu; it must run before
     * initView and before the updates in onResume, because both dereference these fields.
     */
    private void findViews() {
        horizontalScrollView = (RespondHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuList = (MenuListView) findViewById(R.id.list_menu);
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);
        timeline = (TimeLineEventView) findViewById(R.id.timeline);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        img_tongbu = (ImageView) findViewById(R.id.img_tongbu);
        pb_tongbu = (ProgressBar) findViewById(R.id.pb_tongbu);
        txt_tongbu = (TextView) findViewById(R.id.txt_tongbu);
        wheel = (WheelHorizontalView) findViewById(R.id.date_wheel);
        txt_date_toolbar = (TextView) findViewById(R.id.txt_date_toolbar);
        img_totoday = (ImageView) findViewById(R.id.img_totoday);
        rl_timeline = (RelativeLayout) findViewById(R.id.rl_timeline);
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        ll_chargeinfo = (LinearLayout) findViewById(R.id.ll_chargeinfo);
        txt_charge_surplus = (TextView) findViewById(R.id.txt_charge_surplus);
        txt_charge_duetime = (TextView) findViewById(R.id.txt_charge_duetime);
        txt_milk_volum = (TextView) findViewById(R.id.txt_milk_volum);
        ll_menu_connected = (LinearLayout) findViewById(R.id.ll_menu_connected);
        ll_menu_disconnected = (LinearLayout) findViewById(R.id.ll_menu_disconnected);
        img_milking_connect = (ImageView) findViewById(R.id.img_milking_connect);
        img_milking_go = (ImageView) findViewById(R.id.img_milking_go);
        img_milk_onekey = (ImageView) findViewById(R.id.img_milk_onekey);
        img_more = (ImageView) findViewById(R.id.img_more);
        img_more_linked = (ImageView) findViewById(R.id.img_more_linked);
        img_infomation = (ImageView) findViewById(R.id.img_zixun);
        img_infomation_point = (ImageView) findViewById(R.id.img_zixun_point);
    }

    /**
     * Configures the toolbar, side menu, date wheel and click handlers, and loads today's records
     * when dates exist. The wheel labels and alldate are built here from the first baby's
     * birthday, and every later wheel callback indexes both arrays with the wheel's current item.
     */
    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan tip popup is closed before the side menu opens or closes.
                dismissScanTipWindow();
                slidingMenu.toggle();
            }
        });
        toolbar.setBackgroundColor(toolbarColor);
        menuListAdapter = new MenuListAdapter(this, slidingMenu);
        menuList.setAdapter(menuListAdapter);
        menuListAdapter.notifyDataSetInvalidated();
        alldate = Utils.getAllMakeDate(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
        if (alldate != null && alldate.length > 0) {
            data = new String[alldate.length];
            for (int i = 0; i < alldate.length; i++) {
                // Labels count from 1, so three dates give "第1天", "第2天", "第3天".
                data[i] = "第" + (i + 1) + "天";
            }
        } else {
            // With no dates the screen still works, but isborn turns false, which blocks adding
            // records and the initial load.
            isborn = false;
            data = new String[]{getResources().getString(R.string.baby_error)};
        }
        ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(this, data);
        ampmAdapter.setItemResource(R.layout.wheel_text_centered1);
        ampmAdapter.setItemTextResource(R.id.text);
        ampmAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        wheel.setViewAdapter(ampmAdapter);
        wheel.setCurrentItem(data.length - 1 < 0 ? 0 : data.length - 1);
        // The toolbar shows the last wheel date when dates exist and today's date otherwise.
        txt_date_toolbar.setText(alldate != null && alldate.length > 0 ? alldate[alldate.length - 1] : DateTimeUtils.getDateTime(new Date(), "yyyy.MM.dd"));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {

            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Analytics calls are wrapped so that a failure there cannot stop the reload
                // below; the same pattern repeats for every analytics event in this class.
                try {
                    MobclickAgent.onEvent(HomePage.this, "homepage_scroll");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When alldate is null, the indexing below throws and the catch absorbs it,
                // leaving the timeline and toolbar as they were.
                try {
                    initRecord(DateTimeUtils.getDatefromString(alldate[wheel.getCurrentItem()], "yyyy.MM.dd"));
                    txt_date_toolbar.setText(alldate[wheel.getCurrentItem()]);
                    if (wheel.getCurrentItem() == data.length - 1) {
                        img_totoday.setVisibility(View.INVISIBLE);
                    } else {
                        img_totoday.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        img_totoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the last entry, reloads it and hides the button, which only shows while
                // another day is selected.
                wheel.setCurrentItem(data.length - 1);
                initRecord(DateTimeUtils.getDatefromString(alldate[wheel.getCurrentItem()], "yyyy.MM.dd"));
                txt_date_toolbar.setText(alldate[wheel.getCurrentItem()]);
                img_totoday.setVisibility(View.INVISIBLE);
            }
        });

        // Today's records are requested only when the wheel has real dates.
        if (isborn) {
            initRecord(new Date());
        }

        img_milk_onekey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the one-key checks have failed, the user is taken to the milking screen
                // instead, and this screen finishes.
                if (isOneKey) {
                    addRecord("yjcn", 0);
                } else {
                    startActivity(new Intent(HomePage.this, MilkingNewActivity.class));
                    finish();
                }
            }
        });
        img_milking_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(HomePage.this, "event_08");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(HomePage.this, MilkingNewActivity.class));
                finish();
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePage.this, AllMenuActivity.class);
                startActivity(intent);
            }
        });
        img_more_linked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePage.this, AllMenuActivity.class);
                startActivity(intent);
            }
        });
        img_milking_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(HomePage.this, "event_07");
                    // A second analytics event is sent when bleService.isDisConnected is set, so
                    // those taps are counted separately.
                    if (MilkingApplication.getInstance().bleService.isDisConnected) {
                        MobclickAgent.onEvent(HomePage.this, "event_12");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With Bluetooth off, only the picture dialog is shown and no scan starts.
                if (!MilkingApplication.getInstance().bleService.bleIsEnable()) {
                    showDailogwithPic(R.mipmap.pic_touble, "啊哦~请打开蓝牙功能哦~", "", "好  的", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PicDialog.dismiss();
                        }
                    });
                } else {

                    dismissScanTipWindow();
                    // Marks this scan as user-started, so onEvent(StopScanEvent) reports an empty
                    // result with a dialog instead of trying to auto-connect.
                    scanClicked = true;
                    // Devices found earlier are reused unless a scan is still running: exactly one
                    // is connected directly, several open the list dialog, and an empty list or a
                    // running scan starts a new scan.
                    if (devList != null && devList.size() > 0 && !MilkingApplication.getInstance().bleService.isScannig) {
                        if (devList.size() == 1) {
                            connectMilking(devList.get(0));
                        } else {
                            showMilkingListDialog();
                        }
                    } else {
                        scanMilking();
                    }
                }

            }
        });
        img_tongbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(HomePage.this, "homepage_async");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The button is disabled for 3000 ms after a tap, so repeated taps within 3 s do
                // not start overlapping uploads.
                tongbu();
                img_tongbu.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_tongbu.setEnabled(true);
                    }
                }, 3000);
            }
        });
        img_infomation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(HomePage.this, "event_113");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(HomePage.this, InfomationActivity.class));
            }
        });
    }


    /*
    上传本地数据到服务器
     */
    private void tongbu() {
        // Uploads unsynced local milk records only when the network is available; without network
        // the method does nothing. On an accepted response it posts LocalRecordUpdateEvent with
        // the record count, which starts the progress bar, and then clears the local table.
        if (Network.isNetworkAvailable(getApplicationContext())) {
            final DBManager db = new DBManager(this);
            final List<FeedMilkRecord> list = db.findMilkingDataLocals();
            // An empty local table shows a toast and returns before any request is made, still
            // closing the loading indicator.
            if (list == null || list.size() < 1) {
                Toast.makeText(this, "没有未同步数据", Toast.LENGTH_LONG).show();
                dismissLoading(0);
                return;
            }
            JSONObject map = new JSONObject();
            map.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            map.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            map.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            map.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            map.put("username", MilkingApplication.getInstance().getLoginUser().username);
            map.put("feedMilkList", list);
            HttpUtil.post(this, "https://www.babyfeed.example/if/feedMilk/save.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(map), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.d(TAG, "getCode : " + new String(bytes));
                    HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                    if (HttpResultParse.parse(MilkingApplication.getInstance(), httpResult)) {
                        // Rows are deleted only after the server accepts them, so a rejected or
                        // failed upload leaves them for the next tap.
                        EventBus.getDefault().post(new LocalRecordUpdateEvent(list.size()));
                        db.clearMilkingDataLocal();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // onFinish closes the loading indicator after success and failure alike.
                    dismissLoading(0);

                }
            });
        }
    }

    /*
    添加实时记录信息
     */
    private void addRecord(String meuCode, int index) {
        // Opens the add screen chosen by the menu code after logging an analytics event, passing
        // the index and the same flag to each screen. It refuses while isborn is false. An unknown
        // code is logged and returns before the slide-down animation; a matching code slides the
        // menu and timeline down, and message 0 slides them back when AddRecordFinishEvent
        // arrives.
        if (!isborn) {
            Toast.makeText(this, "宝宝未出生！", Toast.LENGTH_LONG).show();
        } else {
            switch (meuCode) {
                case "yjcn":
                    /*
                    一键冲奶
                     */
                    try {
                        // Calls from the menu event reach here without the isOneKey check that the
                        // button makes, so the analytics event tells the enabled and disabled
                        // states apart.
                        if (isOneKey)
                            MobclickAgent.onEvent(this, "event_09");
                        else
                            MobclickAgent.onEvent(this, "event_10");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_milking = new Intent(this, AddMilkingRecordActivity.class);
                    intent_milking.setFlags(0x00010000);
                    intent_milking.putExtra("index", index);
                    startActivity(intent_milking);
                    break;
                case "np":
                    /*
                    奶瓶
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_bottle");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_bottle = new Intent(this, AddBottleRecordActivity.class);
                    intent_bottle.setFlags(0x00010000);
                    intent_bottle.putExtra("index", index);
                    startActivity(intent_bottle);
                    break;
                case "mr":
                    /*
                    母乳
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_mommy");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_mommy = new Intent(this, AddMommyRecordActivity.class);
                    intent_mommy.setFlags(0x00010000);
                    intent_mommy.putExtra("index", index);
                    startActivity(intent_mommy);
                    break;
                case "fs":
                    /*
                    辅食
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_solidfood");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_solid_food = new Intent(this, AddSolidFoodRecordActivity.class);
                    intent_solid_food.setFlags(0x00010000);
                    intent_solid_food.putExtra("index", index);
                    startActivity(intent_solid_food);
                    break;
                case "sjj":
                    /*
                    入睡
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_sleep");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_sleep = new Intent(this, AddSleepRecordActivity.class);
                    intent_sleep.setFlags(0x00010000);
                    intent_sleep.putExtra("index", index);
                    startActivity(intent_sleep);
                    break;
                case "xzz":
                    /*
                    洗澡
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_bathe");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_bathe = new Intent(this, AddBatheRecordActivity.class);
                    intent_bathe.setFlags(0x00010000);
                    intent_bathe.putExtra("index", index);
                    startActivity(intent_bathe);
                    break;
                case "cyy":
                    /*
                    吃药
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_medicine");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_medicine = new Intent(this, AddMedicineRecordActivity.class);
                    intent_medicine.setFlags(0x00010000);
                    intent_medicine.putExtra("index", index);
                    startActivity(intent_medicine);
                    break;
                case "lw":
                    /*
                    散步
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_walk");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_walk = new Intent(this, AddWalkRecordActivity.class);
                    intent_walk.setFlags(0x00010000);
                    intent_walk.putExtra("index", index);
                    startActivity(intent_walk);
                    break;
                case "ltw":
                    /*
                    量体温
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_temperature");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_temperature = new Intent(this, AddTemperatureRecordActivity.class);
                    intent_temperature.setFlags(0x00010000);
                    intent_temperature.putExtra("index", index);
                    startActivity(intent_temperature);
                    break;
                case "hnb":
                    /*
                    换尿布
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_wc");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_diaper = new Intent(this, AddWCRecordActivity.class);
                    intent_diaper.setFlags(0x00010000);
                    intent_diaper.putExtra("index", index);
                    startActivity(intent_diaper);
                    break;
                case "ym":
                    /*
                    疫苗
                     */
                    try {
                        MobclickAgent.onEvent(this, "homepage_vaccin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_vaccin = new Intent(this, AddVaccinRecordActivity.class);
                    intent_vaccin.setFlags(0x00010000);
                    intent_vaccin.putExtra("index", index);
                    startActivity(intent_vaccin);
                    break;
                case "wt":

                    try {
                        MobclickAgent.onEvent(this, "data_weight");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_weight = new Intent(this, AddWeightActivity.class);
                    intent_weight.setFlags(0x00010000);
                    intent_weight.putExtra("index", index);
                    startActivity(intent_weight);
                    break;
                case "high":
                    try {
                        MobclickAgent.onEvent(this, "data_high");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_high = new Intent(this, AddHeightActivity.class);
                    intent_high.setFlags(0x00010000);
                    intent_high.putExtra("index", index);
                    startActivity(intent_high);
                    break;
                case "head":
                    try {
                        MobclickAgent.onEvent(this, "data_head");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent_head = new Intent(this, AddHeadActivity.class);
                    intent_head.setFlags(0x00010000);
                    intent_head.putExtra("index", index);
                    startActivity(intent_head);
                    break;
                default:
                    Log.e("Add Record", "err: menuCode 不匹配！");
                    // Returning here skips the slide-down, since no screen was opened.
                    return;
            }
            // Both panels slide down together; message 0 reverses this.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
            animatorSet.start();
        }
    }

    /**
     * Pulses a view's scale for ongoing sleeps and walks. CycleInterpolator(1) runs one sine
     * cycle, so the scale moves 1.1, 1.2, 1.1, 1.0, 1.1 over 1.5 s. On end it posts message 3 to
     * start again, which repeats the pulse while the view is still attached to a window.
     */
    private void iconscale(final View v) {
        if (v != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.1f, 1.2f);
            valueAnimator.setDuration(1500);
            valueAnimator.setInterpolator(new CycleInterpolator(1));
            valueAnimator.setTarget(v);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    v.setScaleX((float) valueAnimator.getAnimatedValue());
                    v.setScaleY((float) valueAnimator.getAnimatedValue());
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // updateTimeLineView removes all old items on each rebuild, which detaches
                    // their icons, so each old pulse loop ends at the end of its current cycle.
                    if (v.getWindowToken() == null) {
                        return;
                    }
                    Message msg = new Message();
                    msg.obj = v;
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Slides a view down by one third of the screen height left after the toolbar and status bar.
     * With a 1920 px screen, a 168 px toolbar and a 72 px status bar, that is (1920 − 168 − 72) /
     * 3 = 560 px, reached over 1 s with a slight pull back at the start and an overshoot at the
     * end.
     */
    private ValueAnimator viewgodown(final View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        ValueAnimator animator = ValueAnimator.ofFloat(0, (ScreenUtils.getScreenHeight(HomePage.this) - toolbar.getHeight() - ScreenUtils.getStatusHeight(HomePage.this)) / 3);
        animator.setDuration(1000).setInterpolator(new AnticipateOvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /**
     * Covers the same distance as viewgodown in reverse and ends at translation 0, so a slide down
     * followed by a return puts the view back where the layout placed it, as long as the toolbar
     * and status bar heights are unchanged in between.
     */
    private ValueAnimator viewreturn(final View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        ValueAnimator animator = ValueAnimator.ofFloat((ScreenUtils.getScreenHeight(HomePage.this) - toolbar.getHeight() - ScreenUtils.getStatusHeight(HomePage.this)) / 3, 0);
        animator.setDuration(1000).setInterpolator(new AnticipateOvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /**
     * Shared list: initRecord clears it, parseRecord appends to it and returns the same object to
     * updateTimeLineView, and scrolltoright later walks it. Because timeline children are added in
     * this list's order, index i here is child i of the timeline.
     */
    private List<Record> records_today = new ArrayList<>();
    private List<View> scaleicons;
    /**
     * Floor for the largest in-segment gap, so segments whose gaps are all shorter keep scale 1.
     */
    static final int MAX_SCALE_LENGTH = 50;
    static final int SCALE_TIME = 2;//when time space > 2 hours ,add a scale-change flag, for reduce time space

    /**
     * Turns each list in the response into timeline records. It copies the event time into time
     * and sets typeRecord to a code per kind (0 bottle, 1 device feed, 2 breast, 3 solid food, 4
     * sleep, 5 bath, 6 medicine, 7 walk, 8 temperature, 9 diaper, 10 vaccine, 11 head, 12 weight,
     * 13 height), and adds hidden end markers 44 and 77 for sleeps and walks. It totals feeding
     * volume and count into txt_milk_volum, then sorts everything by time. It appends to
     * records_today without clearing it, so callers must clear it first.
     */
    private List<Record> parseRecord(BabyData babyData) {

        int milkvolum = 0;
        int milkacount = 0;
        /*
        总喂奶量
         */
        if (babyData.feedMilkList != null && babyData.feedMilkList.size() > 0) {
            milkacount += babyData.feedMilkList.size();

            for (FeedMilkRecord record : babyData.feedMilkList) {
                if (record == null) {
                    // Iteration stops at the first null entry, so any entries after it are
                    // skipped; the count above already includes the whole list.
                    break;
                }
                record.time = record.happenTime;
                // fromType 0 maps to code 0 and any other value maps to code 1, which picks the
                // icon and the edit screen in updateTimeLineView.
                if (record.fromType == 0) {
                    //0代表奶瓶、箱子
                    record.typeRecord = 0;
                } else {
                    //1代表milking
                    record.typeRecord = 1;
                }
                milkvolum += record.redmilkAmount;
                records_today.add(record);
            }
        }


        if (babyData.feedBreastList != null) {
            milkacount += babyData.feedBreastList.size();
            for (FeedBreastRecord record : babyData.feedBreastList) {
                record.time = record.happenTime;
                record.typeRecord = 2;
                // Breast feeds add to the same totals: bottles of 120 and 90 ml plus a 60 ml
                // breast feed give 270 ml over 3 feeds.
                milkvolum += record.feedAmount;
                records_today.add(record);
            }
        }
        // The summary line is hidden when the total is 0, even if feeds without an amount exist.
        if (milkvolum <= 0) {
            txt_milk_volum.setVisibility(View.GONE);
        } else {
            txt_milk_volum.setVisibility(View.VISIBLE);
            txt_milk_volum.setText(Html.fromHtml("宝宝今天喝奶<font color='#35dbdd'>" + milkvolum + "ml</font>/<font color='#ff9191'>" + milkacount + "次"));
        }

        if (babyData.feedFoodList != null) {
            for (FeedFoodRecord record : babyData.feedFoodList) {
                record.time = record.happenTime;
                record.typeRecord = 3;
                records_today.add(record);
            }
        }


        if (babyData.sleepList != null) {
            for (SleepRecord record : babyData.sleepList) {
                record.time = record.happenTime;
                record.typeRecord = 4;
                records_today.add(record);
                // Each sleep adds a second record that holds only an end time and code 44; it is
                // drawn invisible but still takes its place in the time-sorted list.
                SleepRecord record_end = new SleepRecord();
                // The end is clipped to the start day. An end on a later day, or an open sleep
                // viewed on a later day, becomes 23:59 of the start day, and an open sleep on the
                // same day ends at now. A sleep from 22:30 to 06:00 the next day therefore ends at
                // 23:59.
                if (record.endTime != null) {//有结束
                    if (DateTimeUtils.isSameDate(record.happenTime, record.endTime)) {//同一天
                        record_end.time = record.endTime;
                    } else {//不是同一天
                        record_end.time = DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd") + " 23:59", "yyyy-MM-dd HH:mm");
                    }
                } else {//没有结束
                    record_end.time = new Date();
                    if (!DateTimeUtils.isSameDate(record.happenTime, record_end.time)) {
                        record_end.time = DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd") + " 23:59", "yyyy-MM-dd HH:mm");
                    }
                }
                // An end that is not after the start, such as a 10:00 to 10:00 sleep, is pushed
                // one minute later to 10:01, so after sorting the end marker always follows its
                // start.
                if (!record_end.time.after(record.happenTime)) {
                    record_end.time = new Date(record.happenTime.getTime() + 1000 * 60);
                }
                record_end.typeRecord = 44;
                records_today.add(record_end);
            }
        }

        if (babyData.waterList != null) {
            for (BatheRecord record : babyData.waterList) {
                record.time = record.happenTime;
                record.typeRecord = 5;
                records_today.add(record);
            }
        }

        if (babyData.medicineList != null) {
            for (MedicineRecord record : babyData.medicineList) {
                record.time = record.happenTime;
                record.typeRecord = 6;
                records_today.add(record);
            }
        }


        if (babyData.sportList != null) {
            for (WalkRecord record : babyData.sportList) {
                record.time = record.happenTime;
                record.typeRecord = 7;
                records_today.add(record);
                // Walks get the same kind of end marker, with code 77, clipped by the same rules
                // as sleeps.
                WalkRecord record_end = new WalkRecord();
                if (record.endTime != null) {//有结束
                    if (DateTimeUtils.isSameDate(record.happenTime, record.endTime)) {//同一天
                        record_end.time = record.endTime;
                    } else {//不是同一天
                        record_end.time = DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd") + " 23:59", "yyyy-MM-dd HH:mm");
                    }
                } else {//没有结束
                    record_end.time = new Date();
                    if (!DateTimeUtils.isSameDate(record.happenTime, record_end.time)) {
                        record_end.time = DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(record.happenTime, "yyyy-MM-dd") + " 23:59", "yyyy-MM-dd HH:mm");
                    }
                }
                if (!record_end.time.after(record.happenTime)) {
                    record_end.time = new Date(record.happenTime.getTime() + 1000 * 60);
                }
                record_end.typeRecord = 77;
                records_today.add(record_end);
            }
        }

        if (babyData.feverList != null) {
            for (FeverRecord record : babyData.feverList) {
                record.time = record.happenTime;
                record.typeRecord = 8;
                records_today.add(record);
            }
        }

        if (babyData.wcList != null) {
            for (WCRecord record : babyData.wcList) {
                record.time = record.happenTime;
                record.typeRecord = 9;
                records_today.add(record);
            }
        }

        if (babyData.babyVaccineList != null && babyData.babyVaccineList.size() > 0) {
            for (VaccineRecord record : babyData.babyVaccineList) {
                if (record == null) break;
                // Vaccines are placed by their injection time rather than happenTime.
                record.time = record.injectTime;
                record.typeRecord = 10;
                records_today.add(record);
            }
        }
        /*
        生长记录
         */
        if (babyData.headList != null) {
            for (GrowRecord record : babyData.headList) {

                record.time = record.happenTime;
                record.typeRecord = 11;
                records_today.add(record);
            }
        }
        if (babyData.weightList != null) {
            for (GrowRecord record : babyData.weightList) {

                record.time = record.happenTime;
                record.typeRecord = 12;
                records_today.add(record);
            }
        }
        if (babyData.heightList != null) {
            for (GrowRecord record : babyData.heightList) {

                record.time = record.happenTime;
                record.typeRecord = 13;
                records_today.add(record);
            }
        }
        // Sorts ascending by time. Collections.sort is stable, so records with equal times keep
        // the order in which the lists were appended above.
        Collections.sort(records_today, new Comparator<Record>() {
            @Override
            public int compare(Record arg0, Record arg1) {
                return arg0.time.compareTo(arg1.time);
            }
        });
        return records_today;
    }

    /**
     * Set only by AddRecordFinishEvent; once set, each later rebuild scrolls to the record at that
     * minute instead of the far right.
     */
    Date scrollDate;
    /**
     * The date of the most recent initRecord call, reused by refresh, by message 6 and by the
     * event handlers that reload the current day.
     */
    Date refreshDate;

    /**
     * 获取随手记记录
     */
    private synchronized void initRecord(final Date date) {

        // Builds the request for one day of the first baby's records. refreshDate is updated
        // before the response arrives, so a refresh during the request reloads this date. The
        // synchronized lock covers only building and sending; the callback runs later, and on
        // failure a toast appears and the old timeline stays.
        JSONObject map = new JSONObject();
        map.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        map.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        map.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        map.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        map.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        map.put("date", date);
        refreshDate = date;


        HttpUtil.post(this, "https://www.babyfeed.example/if/babyData/findByDate.htm?", new StringEntity(JSON.toJSONString(map), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(HomePage.this, httpResult)) {
                    BabyData babyData = JSON.parseObject(httpResult.data.toJSONString(), BabyData.class);
                    // The list is cleared here because parseRecord only appends to it.
                    records_today.clear();
                    updateTimeLineView(parseRecord(babyData));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the timeline from records. It toggles the empty view, then computes for each record
     * its gap from the previous one, a break flag and a segment scale. It then inflates one item
     * per record with an icon, an optional picture, value text and an edit click handler, and
     * passes the computed values to TimeLineEventView through each item's layout params before
     * scrolling.
     */
    private void updateTimeLineView(List<Record> records) {
        if (records != null && records.size() >= 1) {
            ll_nodata.setVisibility(View.GONE);
            timeline.setVisibility(View.VISIBLE);
        } else {
            ll_nodata.setVisibility(View.VISIBLE);
            timeline.setVisibility(View.GONE);
        }
        // Old items and drawing are cleared first, so the timeline shows only the new day.
        timeline.removeAllViews();
        timeline.clearCanvas();
        int scale_flag = 0;
        int i;
        /*
        相邻记录相隔两小时以上时，标记刻度变化，并为之前的一段记录设置缩放比例
         */
        for (i = 0; i < records.size() - 1; i++) {
            // The gap to the previous record, in seconds, becomes the span in minutes: 08:00
            // followed by 08:45 gives 2700 s and a span of 45.
            int sec = (int) (records.get(i + 1).time.getTime() - records.get(i).time.getTime()) / 1000;
            records.get(i + 1).span = sec / 60;
            // Hours come from integer division, so 7199 s reads as 1 hour and does not break,
            // while 7200 s reads as 2 and does. A break sets change and resets span to 0 for the
            // record after the gap.
            if (sec / 60 / 60 >= SCALE_TIME) {
                records.get(i + 1).change = true;
                records.get(i + 1).span = 0;
                // The gaps inside a segment are measured in minutes against MAX_SCALE_LENGTH.
                int max = MAX_SCALE_LENGTH;
                // Only the gaps inside the segment from scale_flag to i are scanned; the long gap
                // into record i + 1 is excluded.
                for (int j = scale_flag; j < i; j++) {
                    int sec_ = (int) (records.get(j + 1).time.getTime() - records.get(j).time.getTime()) / 1000;
                    max = Math.max(max, sec_ / 60);
                }
                // The integer scale comes from the largest in-segment gap: 120 minutes gives 120 /
                // 50 = 2, 149 minutes also gives 2, and anything under 50 leaves max at 50 and the
                // scale at 1. Every record of the segment, i included, gets this scale, and the
                // next segment starts at i + 1.
                int scale = max / MAX_SCALE_LENGTH;
                for (int j = scale_flag; j <= i; j++) {
                    records.get(j).scale = scale;
                }
                scale_flag = i + 1;
            }
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.iconrunning);
        anim.setRepeatCount(-1);
        for (i = 0; i < records.size(); i++) {
            // Items are added in records order, so each child index matches its list index.
            View layout = getLayoutInflater().inflate(R.layout.layout_timeline_item, null);
            LinearLayout ll_drip = (LinearLayout) layout.findViewById(R.id.ll_drip);
            CircleImageView img_drip = (CircleImageView) layout.findViewById(R.id.img_drip);
            ImageView img_icon = (ImageView) layout.findViewById(R.id.icon);
            TextView txt_value = (TextView) layout.findViewById(R.id.txt_value);
            RotateTextView time_mark = (RotateTextView) layout.findViewById(R.id.time_mark);
            // Each item uses the theme drawable loaded by initThemeResource as its picture frame.
            ll_drip.setBackground(imgTitleBg);
            // Every item is labelled with its time to the minute; end markers get a label too, but
            // the whole item is hidden.
            time_mark.setText(DateTimeUtils.getDateTime(records.get(i).time, "HH:mm"));
            switch (records.get(i).typeRecord) {
                case 0: {
                    /*
                    奶瓶
                     */
                    img_icon.setImageResource(R.mipmap.icon_bottle);
                    // The picture frame is shown only when a picture URL exists; the display
                    // options come from the superclass chain.
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    // Each click handler captures its own typed record, so it opens the edit
                    // screen with that record's id, picture, time and amount and marks the screen
                    // as an update.
                    final FeedMilkRecord feedMilkRecord = (FeedMilkRecord) records.get(i);
                    txt_value.setVisibility(View.VISIBLE);
                    txt_value.setText(String.valueOf(feedMilkRecord.redmilkAmount) + "ml");
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddBottleRecordActivity.class);
                            intent.putExtra("id", feedMilkRecord.id);
                            intent.putExtra("pic", feedMilkRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(feedMilkRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("redmilkAmount", feedMilkRecord.redmilkAmount);
                            intent.putExtra("update", true);
                            startActivity(intent);
                            // After an edit screen opens, the panels slide down as in addRecord;
                            // message 0 brings them back.
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 1: {
                    /*
                    milking
                     */
                    img_icon.setImageResource(R.mipmap.icon_milking);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final FeedMilkRecord milkRecord = (FeedMilkRecord) records.get(i);
                    txt_value.setVisibility(View.VISIBLE);
                    txt_value.setText(String.valueOf(milkRecord.redmilkAmount) + "ml");
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, UpdateMilkingRecordActivity.class);
                            intent.putExtra("id", milkRecord.id);
                            intent.putExtra("pic", milkRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(milkRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("redmilkAmount", milkRecord.redmilkAmount);
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 2: {
                    /*
                    母乳
                     */
                    img_icon.setImageResource(R.mipmap.icon_mommy);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final FeedBreastRecord feedBreastRecord = (FeedBreastRecord) records.get(i);
                    // Breast feeds show their amount only when it is non-zero.
                    if (feedBreastRecord.feedAmount != 0) {
                        txt_value.setVisibility(View.VISIBLE);
                        txt_value.setText(String.valueOf(feedBreastRecord.feedAmount) + "ml");
                    }
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddMommyRecordActivity.class);
                            intent.putExtra("id", feedBreastRecord.id);
                            intent.putExtra("pic", feedBreastRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(feedBreastRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("feedAmount", feedBreastRecord.feedAmount);
                            intent.putExtra("momTime", feedBreastRecord.momTime);
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 3: {
                    /*
                    辅食
                     */
                    img_icon.setImageResource(R.mipmap.icon_solid_food);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final FeedFoodRecord feedFoodRecord = (FeedFoodRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddSolidFoodRecordActivity.class);
                            intent.putExtra("id", feedFoodRecord.id);
                            intent.putExtra("pic", feedFoodRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(feedFoodRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("foodName", feedFoodRecord.foodName);
                            intent.putExtra("feedAmount", feedFoodRecord.feedAmount);
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 4: {
                    /*
                    睡觉
                     */
                    img_icon.setImageResource(R.mipmap.icon_sleep);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final SleepRecord sleepRecord = (SleepRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddSleepRecordActivity.class);
                            intent.putExtra("id", sleepRecord.id);
                            intent.putExtra("pic", sleepRecord.notePictureUrl);
                            // Sleeps pass their start, end and duration as separate extras instead
                            // of the single Date extra used by point events.
                            intent.putExtra("timeAmount", sleepRecord.timeAmount);
                            intent.putExtra("startDate", DateTimeUtils.getDateTime(sleepRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("endDate", DateTimeUtils.getDateTime(sleepRecord.endTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    //未结束的睡眠，图标持续缩放
                    if (sleepRecord.endTime == null) {
                        iconscale(img_icon);
                    }
                    break;
                }
                case 5: {
                    /*
                    洗澡
                     */
                    img_icon.setImageResource(R.mipmap.icon_bathe);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final BatheRecord batheRecord = (BatheRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddBatheRecordActivity.class);
                            intent.putExtra("id", batheRecord.id);
                            intent.putExtra("pic", batheRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(batheRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 6: {
                    /*
                    吃药
                     */
                    img_icon.setImageResource(R.mipmap.icon_medicine);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final MedicineRecord medicineRecord = (MedicineRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddMedicineRecordActivity.class);
                            intent.putExtra("id", medicineRecord.id);
                            intent.putExtra("pic", medicineRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(medicineRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("medicineName", medicineRecord.medicineName);
                            intent.putExtra("amount", medicineRecord.amount);
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 7: {
                    /*
                    散步
                     */
                    img_icon.setImageResource(R.mipmap.icon_walk);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final WalkRecord walkRecord = (WalkRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddWalkRecordActivity.class);
                            intent.putExtra("id", walkRecord.id);
                            intent.putExtra("pic", walkRecord.notePictureUrl);
                            intent.putExtra("timeAmount", walkRecord.timeAmount);
                            intent.putExtra("startDate", DateTimeUtils.getDateTime(walkRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("endDate", DateTimeUtils.getDateTime(walkRecord.endTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    //未结束的散步，图标持续缩放
                    if (walkRecord.endTime == null) {
                        iconscale(img_icon);
                    }
                    break;
                }
                case 8: {
                    /*
                    量体温
                     */
                    img_icon.setImageResource(R.mipmap.icon_temperature);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final FeverRecord feverRecord = (FeverRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddTemperatureRecordActivity.class);
                            intent.putExtra("id", feverRecord.id);
                            intent.putExtra("pic", feverRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(feverRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("fever", feverRecord.fever);
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 9: {
                    /*
                    换尿布
                     */
                    img_icon.setImageResource(R.mipmap.icon_diaper);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final WCRecord wcRecord = (WCRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddWCRecordActivity.class);
                            intent.putExtra("id", wcRecord.id);
                            intent.putExtra("pic", wcRecord.notePictureUrl);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(wcRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            // Diaper records also pass their type and status so the edit screen
                            // can restore them.
                            intent.putExtra("type", wcRecord.type);
                            intent.putExtra("status", wcRecord.status);
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 10: {
                    /*
                    疫苗
                     */
                    img_icon.setImageResource(R.mipmap.ico_vaccine);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final VaccineRecord vaccineRecord = (VaccineRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The vaccine screen gets its own set of extras and no update flag.
                            Intent intent = new Intent(HomePage.this, VaccineRecordActivity.class);
                            intent.putExtra("id", vaccineRecord.id);
                            intent.putExtra("pic", vaccineRecord.notePictureUrl);
                            intent.putExtra("vaccineid", vaccineRecord.vaccineId);
                            intent.putExtra("status", vaccineRecord.status);
                            intent.putExtra("vaccines", vaccineRecord.vaccineName);
                            intent.putExtra("injecttime", DateTimeUtils.getDateTime(vaccineRecord.injectTime, "yyyy-MM-dd HH:mm"));
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 11: {
                    /*
                    头围
                     */
                    img_icon.setImageResource(R.mipmap.icon_head);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final GrowRecord headRecord = (GrowRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddHeadActivity.class);
                            intent.putExtra("id", headRecord.id);
                            intent.putExtra("head", headRecord.head);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(headRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 12: {
                    /*
                    体重
                     */
                    img_icon.setImageResource(R.mipmap.icon_weight);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final GrowRecord weightRecord = (GrowRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddWeightActivity.class);
                            intent.putExtra("id", weightRecord.id);
                            intent.putExtra("weight", weightRecord.weight);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(weightRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                case 13: {
                    /*
                    身高
                     */
                    img_icon.setImageResource(R.mipmap.icon_height);
                    if (!TextUtils.isEmpty(records.get(i).notePictureUrl)) {
                        ll_drip.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(records.get(i).notePictureUrl, img_drip, options);
                    }
                    final GrowRecord heightRecord = (GrowRecord) records.get(i);
                    img_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HomePage.this, AddHeightActivity.class);
                            intent.putExtra("id", heightRecord.id);
                            intent.putExtra("height", heightRecord.height);
                            intent.putExtra("Date", DateTimeUtils.getDateTime(heightRecord.happenTime, "yyyy-MM-dd HH:mm"));
                            intent.putExtra("update", true);
                            startActivity(intent);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(viewgodown(rl_menu)).with(viewgodown(rl_timeline));
                            animatorSet.start();
                        }
                    });
                    break;
                }
                // End markers stay in the timeline as invisible items, so they keep their layout
                // slot and layout values without showing anything.
                case 44:
                    //睡眠结束点，不显示
                    layout.setVisibility(View.INVISIBLE);
                    break;
                case 77:
                    //散步结束点，不显示
                    layout.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            timeline.addView(layout);
            // Scale, span, break flag and type reach TimeLineEventView through these params for
            // placing the item.
            TimeLineEventView.TimeLineLayoutParams lp = new TimeLineEventView.TimeLineLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setScale(records.get(i).scale);
            lp.setTime_span(records.get(i).span);
            lp.setScalechange(records.get(i).change);
            lp.setType(records.get(i).typeRecord);
            layout.setLayoutParams(lp);
        }
        // Scrolling is deferred until after the items just added; see scrolltoright.
        scrolltoright();
    }


    /**
     * Scrolls the timeline in a Runnable posted to a new Handler on the calling thread's looper,
     * so it runs after the current work. When scrollDate is set, it looks for the first record
     * whose time matches it to the minute and scrolls so that item's left edge sits 100 px from
     * the left; if no record matches, nothing scrolls. Without scrollDate it scrolls fully to the
     * right.
     */
    private void scrolltoright() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scrollDate != null) {
                    for (int i = 0; i < records_today.size(); i++) {
                        if (DateTimeUtils.getDateTime(records_today.get(i).time, "yyyy-MM-dd HH:mm").equals(
                                DateTimeUtils.getDateTime(scrollDate, "yyyy-MM-dd HH:mm"))) {
                            for (int view_index = 0; view_index < timeline.getChildCount(); view_index++) {
                                // The inner loop only selects child i, the child at the matching
                                // record's index.
                                if (view_index == i) {
                                    horizontalScrollView.scrollTo(timeline.getChildAt(view_index).getLeft() - 100, 0);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                } else {
                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }
        });

    }


    /**
     * Reads the picture-frame drawable and the toolbar color from the active style. It must run
     * after setTheme in onCreate, and the TypedArray is recycled once both values are read.
     */
    private void initThemeResource() {
        TypedArray ta = this.getTheme().obtainStyledAttributes(new int[]{R.attr.imgTitleBg, R.attr.bgcolor0});
        imgTitleBg = ta.getDrawable(0);
        toolbarColor = ta.getColor(1, R.color.bg_color_1);
        ta.recycle();
    }

    private PopupWindow popupWindow;

    /**
     * 显示扫描到的milking提示框
     */
    private void showScanTipWindow() {
        // Shows a 150 × 40 dp popup above the connect icon, shifted 25 dp left, only while no
        // device is connected, and closes it after 10 s. On a density-3 screen with the icon at
        // (600, 1500) px, the popup appears at (525, 1380).
        if (!MilkingApplication.getInstance().bleService.connectStatus) {
            LinearLayout layout = new LinearLayout(this);
            layout.setBackgroundColor(0x00000000);
            TextView tv = new TextView(this);
            FontManager.changeFont(tv);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundResource(R.drawable.popup_home_link);
            tv.setText("发现可连接的Milking");
            tv.setTextColor(this.getResources().getColor(R.color.font_color_a));
            layout.addView(tv);
            popupWindow = new PopupWindow(layout, ScreenUtils.dip2px(this, 150), ScreenUtils.dip2px(this, 40), false);
            int[] location = new int[2];
            img_milking_connect.getLocationOnScreen(location);
            popupWindow.showAtLocation(img_milking_connect, Gravity.NO_GRAVITY, location[0] - ScreenUtils.dip2px(this, 25), location[1] - popupWindow.getHeight());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissScanTipWindow();
                }
            }, 10 * 1000);
        }

    }

    private void dismissScanTipWindow() {
        // Checking isShowing lets the timer, the toolbar and the connect button call this whether
        // or not the popup is open.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Tracks onStart and onStop so that a discovered device opens the connect screen only while
     * this activity is visible.
     */
    boolean isStoped = false;

    @Override
    protected void onStop() {
        super.onStop();
        isStoped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStoped = false;
    }

    /**
     * Opens MilkingConnectActivity only when the activity is visible and bleService.isConfig is
     * set; the loading indicator closes in every case.
     */
    public void onEvent(BleDiscoverdEvent event) {
        dismissLoading(0);
        if (!isStoped && MilkingApplication.getInstance().bleService.isConfig) {
            /*
            添加milking
             */
            Intent intent = new Intent(this, MilkingConnectActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The device list dialog is closed once a device connects, and the panels switch to the
     * connected state.
     */
    public void onEvent(DevConnectedEvent event) {
        updateMilkingInfo();
        if (MilkingListDialog != null && MilkingListDialog.isShowing()) {
            MilkingListDialog.dismiss();
        }
    }

    public void onEvent(DevdisConnectedEvent event) {
        dismissLoading(1);
        updateMilkingInfo();
    }

    public void onEvent(BleTimeOutEvent event) {
        dismissLoading(1);
    }

    /**
     * Each found device goes to the inherited list; the tip popup appears for the first one only,
     * because showScanTip stays true afterwards.
     */
    public void onEvent(FindDevEvent findDevEvent) {
        dismissLoading(0);
        updateScanMilkings(findDevEvent.dev);
        if (!showScanTip) {
            showScanTip = true;
            showScanTipWindow();
        }
    }

    /**
     * Also set by StopScanEvent, so after the first scan ends the tip is not shown again for this
     * activity instance.
     */
    private boolean showScanTip = false;

    /**
     * A user-started scan that found nothing shows a dialog. Otherwise, when the list dialog is
     * closed, bleService.isDisConnected is false and bindedDevNum is 1, the first device in
     * devList with binded set is connected automatically, with autoLink set and its name copied
     * into both name and sn.
     */
    public void onEvent(StopScanEvent stopScanEvent) {
        dismissLoading(0);
        showScanTip = true;
        if (scanClicked) {
            scanClicked = false;
            if (devList == null || devList.size() <= 0) {
                showDailogwithPic(R.mipmap.pic_touble, "没有发现可连接的Milking~", "", "好  的", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PicDialog.dismiss();
                    }
                });
            }
        } else {
            if ((MilkingListDialog == null || !MilkingListDialog.isShowing())
                    && !MilkingApplication.getInstance().bleService.isDisConnected
                    && devList != null && devList.size() > 0 && bindedDevNum == 1) {
                /*
                连接唯一且已绑定的设备
                 */
                for (IMDev dev : devList) {
                    if (dev.binded) {
                        dismissScanTipWindow();
                        MilkingApplication.getInstance().bleService.autoLink = true;
                        MilkingApplication.getInstance().bleService.name = dev.name;
                        MilkingApplication.getInstance().bleService.sn = dev.name;
                        MilkingApplication.getInstance().bleService.connect(dev.adress, false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The count is stored before message 5 so that message 6 can show it; while a sync animation
     * is still running, the event is ignored.
     */
    public void onEvent(LocalRecordUpdateEvent event) {
        if (!tongbuThread.isAlive()) {
            Message msg = new Message();
            msg.what = 5;
            local_records_count = event.records_count;
            handler.sendMessage(msg);
        }
    }

    /**
     * Menu items reach addRecord with index 0, the same index the one-key button uses.
     */
    public void onEvent(AddRecordFromMenuEvent event) {
        addRecord(event.menuCode, 0);
    }

    public void onEvent(ImportantMsgShowEvent event) {
        showImportantMsg();
    }

    /**
     * The show flag is cleared first so that onResume does not show the same message again.
     * Without a picture, the title opens an alert whose second button leads to
     * MessageInfoActivity; with a picture, MessagePicActivity takes over.
     */
    private void showImportantMsg() {
        MilkingApplication.msg_important.show = false;
        if (TextUtils.isEmpty(MilkingApplication.getInstance().msg_important.mesPic)) {
            showAlertDailog(MilkingApplication.getInstance().msg_important.mesTitle, "", "关闭", "去看看", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(HomePage.this, MessageInfoActivity.class);
                            startActivity(intent);
                            mDialog.dismiss();
                        }
                    }
            );
        } else {
            Intent intent = new Intent(this, MessagePicActivity.class);
            startActivity(intent);
        }
    }

    public void onEvent(MilkingEvent event) {
        showMilkingLoading();
    }

    /**
     * When the event asks for a refresh, the event date is matched against alldate from the end: a
     * match at index 27 sends message 4 with arg1 27, so the wheel moves there and reloads. With
     * no dates, the current day reloads, and a date absent from alldate sends nothing. scrollDate
     * then keeps the edited time for scrolling, and message 0 always slides the panels back.
     */
    public void onEvent(AddRecordFinishEvent event) {
        if (event.isRefresh) {
            String sdate = DateTimeUtils.getDateTime(event.date, "yyyy.MM.dd");
            if (alldate == null || alldate.length <= 0 || TextUtils.isEmpty(sdate)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = refreshDate == null ? new Date() : refreshDate;
                handler.sendMessage(msg);
            } else {
                for (int i = alldate.length; i > 0; i--) {
                    if (sdate.equals(alldate[i - 1])) {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.arg1 = i - 1;
                        msg.obj = event.date;
                        handler.sendMessage(msg);
                    }
                }
            }
            scrollDate = event.date;
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Uses the same wheel matching as AddRecordFinishEvent, without touching scrollDate or sliding
     * the panels.
     */
    public void onEvent(HomeRefreshEvent event) {
        String sdate = DateTimeUtils.getDateTime(event.date, "yyyy.MM.dd");
        if (alldate == null || alldate.length <= 0 || TextUtils.isEmpty(sdate)) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = refreshDate == null ? new Date() : refreshDate;
            handler.sendMessage(msg);
        } else {
            for (int i = alldate.length; i > 0; i--) {
                if (sdate.equals(alldate[i - 1])) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.arg1 = i - 1;
                    msg.obj = event.date;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Routed through message 2 so the charge panel is updated on the handler's thread.
     */
    public void onEvent(UpdateChargeInfoEvent event) {
        handler.sendEmptyMessage(2);
    }

    public void onEvent(MilkingWelcomeEvent event) {
        finish();
    }

    /**
     * Toggles the side menu and reloads the current day, or today if nothing has been loaded yet.
     */
    public void refresh() {
        this.slidingMenu.toggle();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = refreshDate == null ? new Date() : refreshDate;
        handler.sendMessage(msg);
    }


    /**
     * Record count from the latest LocalRecordUpdateEvent, used by message 6 for the "n/total"
     * text.
     */
    private int local_records_count;
    LocationClient mLocationClient = null;
    BDLocationListener myListener = new HomeLocationListener();

    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // With span 0 and the listener stopping the client at its first result, only one fix is
        // stored per creation of this screen.
        int span = 0;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(false);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(true);//设置stop的时候是否忽略杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否忽略收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public class HomeLocationListener implements BDLocationListener {

        /**
         * Stores the latitude, the longitude and a text address built from the address line, a
         * comma and the location description into the application, then stops the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            MilkingApplication.getInstance().latitude = location.getLatitude();
            MilkingApplication.getInstance().longitude = location.getLongitude();
            MilkingApplication.getInstance().location_address = location.getAddress().address + "," + location.getLocationDescribe();
            mLocationClient.stop();
        }
    }

    /**
     * Slides a view left by half its width, so a 96 px wide view moves to −48 px. getWidth() is 0
     * before layout, which is why this is started from onWindowFocusChanged.
     */
    private ValueAnimator animatorInfomationImgApear(final View v) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, -(v.getWidth() / 2));
        animator.setDuration(1000).setInterpolator(new AnticipateOvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationX((float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /**
     * Limits the entrance animation to the first focus change of this instance.
     */
    private boolean oneShow = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (oneShow) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorInfomationImgApear(img_infomation));
            // after(200) delays the dot's slide by 200 ms, while its wobble starts at once and
            // repeats without end.
            animatorSet.play(animatorInfomationImgApear(img_infomation_point)).after(200);
            animatorSet.play(animatorInfomationPoint(img_infomation_point));
            animatorSet.start();
            oneShow = false;
        }
    }

    /**
     * Rocks a view between −15° and 15° over 500 ms, reversing on each repeat, so one full
     * back-and-forth takes 1 s and never stops.
     */
    private ValueAnimator animatorInfomationPoint(final View v) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-15f, 15f);
        valueAnimator.setDuration(500);
        valueAnimator.setTarget(v);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                v.setRotation((float) valueAnimator.getAnimatedValue());
            }
        });
        return valueAnimator;
    }
}
