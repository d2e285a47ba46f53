/*
 * Runs a recharge-code redemption: the user picks a bound machine, the code is posted to the
 * server, the server's sync status is polled, and the result is shown or pushed to a connected
 * device. Worker threads never touch views; the progress ticker and the polling loop only post
 * message codes to the shared handler, which moves the bar, starts and stops the threads, and
 * routes results to the success or failure dialogs. The fields progress, progressflag, isPolling
 * and chargeToDev are shared between those threads, the handler and the HTTP callbacks. A
 * broadcast receiver can also trigger an extra poll or end the attempt with a failure.
 */
package com.alroren.milking.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.DevListActivity;
import com.alroren.milking.ble.IMMilkingIO;
import com.alroren.milking.model.ChargeToDev;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.ChargeSuccessEvent;
import com.alroren.milking.model.eventpojo.UpdateChargeInfoEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.BindMachineAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class MergeActivity extends BaseActivity {

    /**
     * Handler message codes for the progress ticker; the 2xxx codes drive the polling thread and
     * the 3xxx codes carry final results.
     */
    private static final int Progress_Run = 1001;
    private static final int Progress_Thread_Start = 1002;
    private static final int Progress_Thread_Close = 1003;

    private static final int Polling_Thread_Start = 2001;
    private static final int Polling_Thread_Close = 2002;
    private static final int  Polling_Request = 2003;
    private static final int Charge_Success = 3001;
    private static final int Charge_Failed = 3002;
    /**
     * These two local codes travel in msg.arg1 alongside server result codes, and both also appear
     * in Again_Code, so a network error or a polling timeout always offers a retry.
     */
    private static final int Net_Error = 402;
    private static final int Polling_Failed = 401;

    /**
     * Result codes for which the failure dialog offers "try again" (restarting machine selection)
     * instead of a single button that closes the screen.
     */
    private static final int[] Again_Code = {401, 402, 10046};

    /**
     * Recharge code taken from the launching intent's "chargecode" extra and sent unchanged with
     * the charge request.
     */
    String ChargeCode;

    /**
     * Serial of the machine tapped in the list; reset to "" rather than null, so the equals call
     * in chargeSuccess and the isEmpty check on confirm are not given null.
     */
    String sn_selected;
    AlertDialog machineListDialog;
    AlertDialog emptyMachineDialog;
    ListView lv_machine;

    AlertDialog chargeDialog;
    ProgressBar progressBar;
    /**
     * Last status parsed by getPollingResult; onEvent reads it later to build the success text, so
     * it must be set before a device success event arrives.
     */
    ChargeToDev chargeToDev;

    //广播接收器,用于接收充值返回的消息
    BroadcastReceiver rechargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1, which is handled as a failure code.
            int rechargeResult = intent.getIntExtra("rechargeResult", -1);
            String rechargeMsg = intent.getStringExtra("rechargeMsg");
            if (rechargeResult == 0) {
                // Result 0 asks for one immediate status poll on top of the timed ones; success is
                // only declared when that poll returns a rechargeId.
                handler.sendEmptyMessage(Polling_Request);
            } else {
                // A failure broadcast clears the flag so the polling loop sends no further timed
                // requests.
                isPolling = false;
                Message msg = new Message();
                msg.what = Charge_Failed;
                msg.arg1 = rechargeResult;
                msg.obj = rechargeMsg;
                handler.sendMessage(msg);
            }
        }
    };

    //进度条、轮询与充值结果的消息处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All cases run on the thread that created the handler, so the threads above only
            // signal through messages and never change views directly.
            switch (msg.what) {
                case Progress_Run: {
                    // The bar's max is 150, set in showProgressDailog, so reaching it ends the
                    // ticker. Clearing progressflag lets the loop leave after its current 100 ms
                    // sleep, and join waits for that.
                    if (progressBar.getProgress() >= 150) {
                        progress = 0;
                        progressflag = false;
                        if (thread != null && thread.isAlive()) {
                            try {
                                thread.join();
                                thread = null;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Moves the bar one step toward the target in progress, or snaps it down when
                    // already at or past it. With target 10 the bar climbs 0 to 10 in about a
                    // second and holds; with target 150 it climbs 140 more steps, about 14 s. On
                    // reaching 150 the target becomes 0 and the bar drops to 0 in this same
                    // message.
                    if (progressBar.getProgress() >= progress)
                        progressBar.setProgress(progress);
                    else
                        progressBar.setProgress(progressBar.getProgress() + 1);
                }
                break;
                case Progress_Thread_Start: {
                    progressflag = true;
                    thread = new Thread(progressRunnable);
                    thread.start();
                    // Setting the target after start() still works, because the ticker's first
                    // Progress_Run is handled after this case finishes.
                    progress = 10;
                }
                break;
                case Progress_Thread_Close: {
                    // A zero target makes any Progress_Run still queued pull the bar back to 0.
                    progress = 0;
                    progressflag = false;
                    if (thread != null && thread.isAlive()) {
                        try {
                            thread.join();
                            thread = null;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case Polling_Thread_Start: {
                    isPolling = true;
                    threadPolling = new Thread(pollingRunnable);
                    threadPolling.start();
                }
                break;
                case Polling_Thread_Close: {
                    isPolling = false;
                    if (threadPolling != null && threadPolling.isAlive()) {
                        try {
                            // The polling thread checks isPolling only after each sleep, so it is
                            // interrupted to cut its current pause short before the join.
                            threadPolling.interrupt();
                            threadPolling.join();
                            threadPolling = null;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
                case Polling_Request: {
                    getPollingResult();
                    break;
                }
                case Charge_Success: {
                    // The handler hands chargeSuccess the ChargeToDev from the message, not the
                    // field.
                    chargeSuccess((ChargeToDev) msg.obj);
                }
                break;
                case Charge_Failed: {
                    // Linear search of msg.arg1 in Again_Code; for example a polling timeout (401)
                    // gives isAgain true.
                    boolean isAgain = false;
                    for (int i = 0; i < Again_Code.length; i++) {
                        if (msg.arg1 == Again_Code[i]) {
                            isAgain = true;
                            break;
                        }
                    }
                    // A null message object becomes empty text in the dialog.
                    chargeFailed(msg.obj == null ? "" : msg.obj.toString(), isAgain);
                }
                break;


            }
        }
    };


    Thread thread;
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // Posts one Progress_Run every 100 ms until progressflag is cleared; the interrupt
            // flag is restored so the next sleep also returns early.
            while (progressflag) {
                handler.sendEmptyMessage(Progress_Run);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    int progress = 0;//现在进度
    boolean progressflag;

    /**
     * Starts true, and a failure broadcast may clear it before polling ever starts;
     * Polling_Thread_Start sets it back to true.
     */
    boolean isPolling = true;
    int polling_count = 3;
    Thread threadPolling;
    Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is reset on each run, so a retried charge gets a full set of polls again.
            polling_count = 3;
            try {
                // The first poll waits 5 s after the charge is accepted. With three polls 3 s
                // apart, requests go out at about 5, 8 and 11 s, and the loop ends near 14 s.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            // Stops early once isPolling is cleared, either by a successful poll closing the
            // thread or by a failure broadcast.
            while (isPolling && polling_count > 0) {
                polling_count--;
                //每3秒获取一次数据
                handler.sendEmptyMessage(Polling_Request);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
            // Reaching this point with isPolling still set means no poll reported completion in
            // time. It then reports Polling_Failed, which is a retry code, with a message saying
            // the recharge is still being checked and the user will be notified.
            if (isPolling) {
                handler.sendEmptyMessage(Progress_Thread_Close);
                Message msg = new Message();
                msg.what = Charge_Failed;
                msg.arg1 = Polling_Failed;
                msg.obj = "充值时需要我们对您的信息核对，有个过程哦！不要着急，成功后我们会对你有信息提醒哟！";
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // These close requests are queued on the handler and run after onDestroy returns; the
        // receiver is removed here directly.
        handler.sendEmptyMessage(Progress_Thread_Close);
        handler.sendEmptyMessage(Polling_Thread_Close);
        unregisterReceiver(rechargeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        findViews();
        initView();
        initData();
        // The receiver is registered with this action and unregistered in onDestroy, so the two
        // must stay paired.
        registerReceiver(rechargeReceiver, new IntentFilter("com.alroren.milking.recharge"));
        FontManager.changeFonts(getRootView());
    }

    private void findViews() {
    }

    private void initView() {
    }

    private void initData() {
        // Reads the recharge code before startCharge, because charge() sends ChargeCode later.
        ChargeCode = getIntent().getStringExtra("chargecode");
        startCharge();

    }

    private void startCharge() {
        sn_selected = "";
        // A machine list with entries opens the chooser; an empty one opens the dialog that leads
        // to device scanning instead.
        if (MilkingApplication.getInstance().machineList.size() > 0) {
            showMachineListDialog();
        } else {
            showEmptyMachineDialog();
        }
    }


    /**
     * 显示进度条弹窗
     *
     * @param title
     * @param msg
     */
    public void showProgressDailog(String title, String msg) {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        TextView msgView = (TextView) layout.findViewById(R.id.tv);
        // Stores the bar in the field read by the Progress_Run handler. This method therefore has
        // to run before Progress_Thread_Start is sent, as charge() does.
        progressBar = (ProgressBar) layout.findViewById(R.id.pb_progressbar);
        progressBar.setMax(150);
        titleView.setText(title);
        msgView.setText(msg);
        FontManager.changeFonts((LinearLayout) layout);
        chargeDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        chargeDialog.setCanceledOnTouchOutside(false);
        Window window = chargeDialog.getWindow();
        // The custom layout is set on the window after show(), so the dialog's own content setup
        // does not replace it.
        chargeDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = chargeDialog.getWindow().getAttributes();
        // Dims the activity behind the dialog to 55 %; FLAG_DIM_BEHIND below makes the amount take
        // effect.
        lp.dimAmount = 0.55f;
        chargeDialog.getWindow().setAttributes(lp);
        chargeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 充值失败
     *
     * @param msg
     */
    private void chargeFailed(String msg, boolean isAgain) {
        // Dismisses the progress dialog, which must already exist, since every failure path
        // follows charge().
        if (chargeDialog.isShowing())
            chargeDialog.dismiss();
        if (isAgain)
            showAlertDailog("充值过程遇到点问题...", msg, "稍后再试", "再试一次", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            startCharge();
                        }
                    }
            );
        else
            showAlertDailog("充值过程遇到点问题...", msg, getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            finish();
                        }
                    }
            );

    }

    /**
     * 充值成功
     *
     * @param chargeToDev
     */
    private void chargeSuccess(ChargeToDev chargeToDev) {
        // Device sync is attempted only when the BLE service is connected to the same serial that
        // was charged. Otherwise the result is shown straight away.
        if (MilkingApplication.getInstance().bleService.connectStatus && sn_selected.equals(MilkingApplication.getInstance().bleService.sn)) {
            chargetoDev(chargeToDev);
        } else {
            if (chargeDialog.isShowing())
                chargeDialog.dismiss();
            showAlertDailog("充值成功.",
                    "本次充值：" + chargeToDev.rechargeMl + "ml\n到期时间：" + DateTimeUtils.getDateTime(new Date(chargeToDev.endTime * 1000), "yyyy-MM-dd")
                    , getResources().getString(R.string.submit), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                            finish();
                        }
                    }
            );
        }
    }

    /**
     * 请求充值
     *
     * @param sn
     */
    public void charge(String sn) {
        // The progress dialog and ticker start before the request, so the bar moves toward 10
        // while waiting for the server.
        showProgressDailog("正在充值，请稍后！", "我们会很快处理您的信息，稍等片刻，宝宝马上就能喝到奶啦！");
        handler.sendEmptyMessage(Progress_Thread_Start);
        JSONObject param = new JSONObject();
        // The login user's group and user ids and tokens go into the JSON body with the serial and
        // the recharge code.
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("sn", sn);
        param.put("rechargeCode", ChargeCode);

        HttpUtil.post(this, "https://www.service.example/if/mall/contractMachine/rechargeByRCode.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                // When the server accepts the code, the target jumps to 150 and polling starts.
                // The bar then keeps climbing while polls are made.
                if (HttpResultParse.parse(MergeActivity.this, result)) {
                    progress = 150;
                    handler.sendEmptyMessage(Polling_Thread_Start);

                } else {
                    handler.sendEmptyMessage(Progress_Thread_Close);
                    Message msg = new Message();
                    msg.what = Charge_Failed;
                    // The server's own result code goes in arg1, so whether a retry is offered
                    // depends on whether that code is in Again_Code.
                    msg.obj = result.msg;
                    msg.arg1 = result.result;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // A transport failure shows a toast and then the retryable failure dialog with the
                // same network error text.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessage(Progress_Thread_Close);
                Message msg = new Message();
                msg.what = Charge_Failed;
                msg.arg1 = Net_Error;
                msg.obj = MilkingApplication.getInstance().getResources().getString(R.string.net_error);
                handler.sendMessage(msg);
            }

        });
    }

    /**
     * 充值轮询
     */
    public void getPollingResult() {
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // Polls the status for the machine chosen in the list, not for the device the BLE service
        // is connected to.
        param.put("sn", sn_selected);

        HttpUtil.post(this, "https://www.service.example/if/machine/getRechargeSyncStatus.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                // Parsed against the application context, unlike charge(), which passes the
                // activity.
                if (HttpResultParse.parse(MilkingApplication.getInstance(), result)) {
                    chargeToDev = JSON.parseObject(result.data.toJSONString(), ChargeToDev.class);
                    if (chargeToDev != null) {
                        // Every parseable status is copied into the BLE service and announced with
                        // UpdateChargeInfoEvent, even before the recharge has finished.
                        MilkingApplication.getInstance().bleService.chargeTotalMl = chargeToDev.totalMl;
                        MilkingApplication.getInstance().bleService.chargeDueTime = chargeToDev.endTime;
                        EventBus.getDefault().post(new UpdateChargeInfoEvent());
                        // Only a non-empty rechargeId means the recharge is complete. Both threads
                        // are stopped before the success message, so the handler processes the
                        // closes first.
                        if (!TextUtils.isEmpty(chargeToDev.rechargeId)) {
                            handler.sendEmptyMessage(Polling_Thread_Close);
                            handler.sendEmptyMessage(Progress_Thread_Close);
                            Message msg = new Message();
                            msg.what = Charge_Success;
                            msg.obj = chargeToDev;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }

            // A failed poll is ignored; the next timed poll or the final timeout decides the
            // outcome.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

            }
        });
    }

    /**
     * 与设备同步
     *
     * @param chargeToDev
     */
    public void chargetoDev(ChargeToDev chargeToDev) {
        // Passes the server's sign along with the amounts, and stores rechargeId on the BLE
        // service. The success dialog is not shown here but waits for a ChargeSuccessEvent,
        // handled in onEvent.
        IMMilkingIO.getInstance().charge(chargeToDev.isForever, chargeToDev.totalMl, chargeToDev.endTime, chargeToDev.sign);
        MilkingApplication.getInstance().bleService.chargeId = chargeToDev.rechargeId;
    }


    @Override
    public void onEvent(ChargeSuccessEvent event) {
        if (chargeDialog.isShowing())
            chargeDialog.dismiss();
        // The balance is total minus used millilitres from the BLE service, falling back to a
        // fixed text when the total is null; for example 3000 total and 1200 used shows 1800.
        String margin = "未知";
        if (MilkingApplication.getInstance().bleService.chargeTotalMl != null) {
            margin = (MilkingApplication.getInstance().bleService.chargeTotalMl - MilkingApplication.getInstance().bleService.chargeUsedMl) + "";
        }

        showAlertDailog("充值成功.",
                "本次充值："
                        + chargeToDev.rechargeMl
                        + "ml\n余量："
                        + margin
                        + "ml\n到期时间："
                        + DateTimeUtils.getDateTime(new Date(chargeToDev.endTime * 1000), "yyyy-MM-dd")
                , getResources().getString(R.string.submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        finish();
                    }
                }
        );
    }

    //没有设备时的弹窗，可前往扫描、添加设备
    private void showEmptyMachineDialog() {
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_emptymachine, null);

        // The first button closes this screen. The second opens the device list screen first and
        // then closes this one.
        TextView btn0 = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn1 = (TextView) layout.findViewById(R.id.btn_1);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyMachineDialog.dismiss();
                finish();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyMachineDialog.dismiss();
                startActivity(new Intent(MergeActivity.this, DevListActivity.class));
                finish();
            }
        });

        FontManager.changeFonts((LinearLayout) layout);
        emptyMachineDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        emptyMachineDialog.setCanceledOnTouchOutside(false);
        Window window = emptyMachineDialog.getWindow();
        emptyMachineDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = emptyMachineDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        emptyMachineDialog.getWindow().setAttributes(lp);
        emptyMachineDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void showMachineListDialog() {
        sn_selected = "";
        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_machinelist, null);
        lv_machine = (ListView) layout.findViewById(R.id.list_dev);
        TextView txt_empty = (TextView) layout.findViewById(R.id.txt_empty);
        TextView btn0 = (TextView) layout.findViewById(R.id.btn_0);
        TextView btn1 = (TextView) layout.findViewById(R.id.btn_1);
        // The adapter works on the application's shared machine list, so the list entries shown
        // are that list's entries.
        final BindMachineAdapter bindMachineAdapter = new BindMachineAdapter(this, MilkingApplication.getInstance().machineList);
        lv_machine.setAdapter(bindMachineAdapter);
        bindMachineAdapter.notifyDataSetInvalidated();
        // Shows the empty-state text in place of the list when the shared list is null or empty.
        if (MilkingApplication.getInstance().machineList == null || MilkingApplication.getInstance().machineList.size() < 1) {
            txt_empty.setVisibility(View.VISIBLE);
            lv_machine.setVisibility(View.GONE);
        }

        lv_machine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap records the item's serial and marks the row as selected. Tapping another
                // row replaces the earlier choice.
                sn_selected = bindMachineAdapter.getItem(position).sn;
                bindMachineAdapter.selected(position);
            }
        });
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the choice before leaving, so no serial carries over.
                sn_selected = "";
                machineListDialog.dismiss();
                finish();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Charging starts only after a machine has been tapped; otherwise a toast asks for
                // a selection and the dialog stays open.
                if (!TextUtils.isEmpty(sn_selected)) {
                    MergeActivity.this.charge(sn_selected);
                    machineListDialog.dismiss();
                } else {
                    Toast.makeText(MergeActivity.this, "未选择要充值的Milking！", Toast.LENGTH_LONG).show();
                }
            }
        });
        FontManager.changeFonts((LinearLayout) layout);
        machineListDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        machineListDialog.setCanceledOnTouchOutside(false);
        Window window = machineListDialog.getWindow();
        machineListDialog.show();
        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = machineListDialog.getWindow().getAttributes();
        lp.dimAmount = 0.55f;
        machineListDialog.getWindow().setAttributes(lp);
        machineListDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


}
