/*
 * Lists Bluetooth LE devices found by the application-wide BLE service, connects to the tapped
 * one, and guides the user through activating and then binding it. Scan results and connection
 * outcomes arrive as EventBus events handled by the onEvent methods, which fill the list or open
 * dialogs. Activation posts the device's sn, cpu id and sign, with the user's tokens and location,
 * to a server, then passes the returned sign to WriteData2BLEDevService for writing to the device;
 * an ActiveAskEvent carries the device's answer. While activation runs, a background thread ticks
 * a progress bar toward a target value, and a full bar triggers the success path.
 */
package com.alroren.milking.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.ActiveAskEvent;
import com.alroren.milking.model.eventpojo.ActiveDevEvent;
import com.alroren.milking.model.eventpojo.BindDevEvent;
import com.alroren.milking.model.eventpojo.BleDiscoverdEvent;
import com.alroren.milking.model.eventpojo.BleTimeOutEvent;
import com.alroren.milking.model.eventpojo.DevConnectingEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.FindDevEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.MilkingBaseActivity;
import com.alroren.milking.ui.MilkingConnectActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

public class DevListActivity extends MilkingBaseActivity {

    private Toolbar toolbar;
    ListView listViewDev;
    TextView title_toolbar;
    AlertDialog activeDialog;

    ProgressBar progressBar;

    /**
     * Tags the location permission request so onRequestPermissionsResult can pick out its answer.
     */
    private final static int REQUEST_CODE_ACCESS_COARSE_LOCATION = 121;

    BleDevArrayAdapter devAdapter;
    /**
     * Target percentage the bar climbs toward: 25 when activation starts, 50 once the server
     * accepts, 75 after the write service is started, 100 when the device confirms, and 0 on
     * reset.
     */
    int progress = 0;
    /**
     * Created on the thread that builds the activity, so tick messages from the worker thread are
     * handled there and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Checked before the update, so the success path runs on the tick after the
                    // bar reaches 100: with target 100 and the bar at 99, one tick sets 100 and
                    // the next calls activeSuccess.
                    if (progressBar.getProgress() >= 100) {
                        activeSuccess();
                    }
                    // Moves the bar by at most one point per tick: with target 25 and the bar at
                    // 10, it takes 15 ticks (about 1.5 s) to reach 25 and then stays there; a
                    // lower target snaps the bar down at once.
                    if (progressBar.getProgress() >= progress) {
                        progressBar.setProgress(progress);
                    } else {
                        progressBar.setProgress(progressBar.getProgress() + 1);//给当前的进度条的位置赋值
                    }
                    break;
            }
        }
    };
    /**
     * Worker that runs progressRunnable; kept so the stop paths can join it and then drop it.
     */
    Thread thread;
    /**
     * Loop condition for the worker; it is cleared before each join so the loop ends within one
     * sleep.
     */
    boolean progressflag;
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Posts one tick every 100 ms for as long as progressflag stays set.
            while (progressflag) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Sets the interrupt status again instead of leaving the loop; only clearing
                    // progressflag ends it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devlist);

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission check only shows a prompt or request and does not wait, so the scan below
        // starts on every resume whatever the permission state.
        checkPermission();
        MilkingApplication.getInstance().bleService.scanLeDevice();
    }

    /**
     * 检查权限
     */
    @TargetApi(23)
    private void checkPermission() {
        // Below Android M, permissions are granted at install time, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .ACCESS_COARSE_LOCATION)) {
                    // In this branch the user only sees a toast; no request is made during this
                    // resume.
                    Toast.makeText(this, getResources().getString(R.string.permission_ble_location),
                            Toast.LENGTH_LONG).show();
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)){
                    // Explain first, then request the permission when the user confirms.
                    showAlertDailog("", getResources().getString(R.string.permission_ble_location1), getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is sent only after the user confirms the explanation
                            // dialog; the answer arrives in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(DevListActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                            mDialog.dismiss();
                        }
                    });
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CODE_ACCESS_COARSE_LOCATION);
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request code is handled; other codes fall through and are ignored.
        switch (requestCode) {
            case REQUEST_CODE_ACCESS_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Scans again once the permission is granted, because the scan started in
                    // onResume ran before the user had answered.
                    MilkingApplication.getInstance().bleService.scanLeDevice();

                } else {
                    // A denied or cancelled request (empty result arrays) only shows a toast, and
                    // no further scan is started here.
                    Toast.makeText(this, getResources().getString(R.string.permission_ble_location2), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a progress worker that is still running before the activity goes away: clearing
        // the flag lets its loop end, and the join waits for it.
        if (thread != null) {
            if (thread.isAlive()) {
                progressflag = false;
                try {
                    thread.join();
                    thread = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listViewDev = (ListView) findViewById(R.id.list_dev);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Toolbar back: while a connection attempt is in progress it asks first, and disconnects
        // and closes only on confirmation; otherwise it closes at once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MilkingApplication.getInstance().bleService.isConnecting) {
                    showAlertDailog(getResources().getString(R.string.disconnect_hint),
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.submit), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                    MilkingApplication.getInstance().bleService.disconnect();
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText(getResources().getString(R.string.dev_list));
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_2));
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        // Holds the devices found by the scan; FindDevEvent adds to it and refresh clears it.
        devAdapter = new BleDevArrayAdapter(this);
        listViewDev.setAdapter(devAdapter);

        listViewDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Connects to the tapped device's address through the shared service; the loading
                // dialog shown below stays up until a connection event (discovered, timed out,
                // bind, disconnected or activation needed) dismisses it.
                MilkingApplication.getInstance().bleService.connect(devAdapter.getItem(position).adress, true);
                // Both sn and name are taken from the device's name; sn is what activeDev and
                // updateActiveState send to the server as "sn".
                MilkingApplication.getInstance().bleService.sn = devAdapter.getItem(position).name;
                MilkingApplication.getInstance().bleService.name = devAdapter.getItem(position).name;

                EventBus.getDefault().post(new DevConnectingEvent());
                showLoading(getResources().getString(R.string.isconnecting));
            }
        });
    }

    /**
     * 激活设备
     */
    private void activeDev() {
        // The dialog must be built first, because it assigns progressBar, which the tick handler
        // reads as soon as the worker starts.
        showProgressDailog(getResources().getString(R.string.isactiving), getResources().getString(R.string.active_hint));
        progressflag = true;
        thread = new Thread(progressRunnable);
        thread.start();
        // The first stage target; the bar climbs to 25 while the request is in flight.
        progress = 25;

        // Request body: the user's group id and token, user id and token, the device's sn, its
        // mcuId sent as "cpuId", its sign, latitude and longitude as strings, and the place name.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("sn", MilkingApplication.getInstance().bleService.sn);
        param.put("cpuId", MilkingApplication.getInstance().bleService.mcuId);
        param.put("sign", MilkingApplication.getInstance().bleService.sign);
        param.put("latitude", String.valueOf(MilkingApplication.getInstance().latitude));
        param.put("longitude", String.valueOf(MilkingApplication.getInstance().longitude));
        param.put("place", MilkingApplication.getInstance().location_address);

        // The JSON body is posted as a UTF-8 string entity.
        HttpUtil.post(this, "https://device-api.example/if/machine/activate.htm?", new StringEntity(JSON.toJSONString(param),
                "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));

                // HttpResultParse.parse returning false is treated as an activation failure, which
                // stops the bar and offers a retry.
                HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (!HttpResultParse.parse(DevListActivity.this, httpResult)) {
                    activeFailed();
                } else {
                    // Server accepted: the target rises to 50 before the device write is handed
                    // off.
                    progress = 50;
                    int isForever = httpResult.data.getInteger("isForever");

                    String sign = httpResult.data.getString("sign");

                    Intent sysActive = new Intent();
                    sysActive.putExtra("isForever", isForever);
                    sysActive.putExtra("sign", sign);
                    // Tells WriteData2BLEDevService to perform the sysActive write, using the
                    // isForever flag and sign from the server's data.
                    sysActive.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.sysActive.code);
                    sysActive.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                    MilkingApplication.getInstance().startService(sysActive);
                    // The rest of the way to 100 depends on the ActiveAskEvent that reports the
                    // device's reply.
                    progress = 75;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // A network failure shows a toast and then the same failure dialog as a rejected
                // request.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                activeFailed();
            }

            // Left empty, so the progress dialog stays up until the success or failure path closes
            // it.
            @Override
            public void onFinish() {
            }

        });

    }

    /**
     * 更新设备激活状态
     */
    private void updateActiveState() {
        // Tells the server that the device with this sn has been activated, using the same user
        // credentials as activeDev.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("sn", MilkingApplication.getInstance().bleService.sn);
        HttpUtil.post(this, "https://device-api.example/if/machine/uploadActivateStatus.htm?", new StringEntity(JSON.toJSONString(param),
                "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));

                HttpResult httpResult = JSON.parseObject(new String(responseBody), HttpResult.class);
                // The parse result is not acted on; an error reply leaves the bind dialog from
                // activeSuccess unchanged.
                if (!HttpResultParse.parse(DevListActivity.this, httpResult)){

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // A network failure here shows the activation failure dialog even though the
                // device itself already confirmed activation.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                activeFailed();
            }

            @Override
            public void onFinish() {
                // Always dismisses the loading dialog when the request ends, whether it succeeded
                // or failed.
                dismissLoading(0);
            }

        });
    }

    /**
     * Builds the activation progress dialog from a custom layout; each call replaces the
     * progressBar field, so the tick handler drives the bar of the newest dialog.
     */
    public void showProgressDailog(String title, String msg) {

        AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R
                .anim.dialog_in);
        View layout = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        TextView msgView = (TextView) layout.findViewById(R.id.tv);

        progressBar = (ProgressBar) layout.findViewById(R.id.pb_progressbar);

        titleView.setText(title);
        msgView.setText(msg);

        // Touches outside the dialog do not close it, so it stays up until activeSuccess or
        // activeFailed dismisses it.
        activeDialog = new AlertDialog.Builder(this, R.style.NobackDialog).create();
        activeDialog.setCanceledOnTouchOutside(false);
        Window window = activeDialog.getWindow();
        // The custom layout is set after show(), so it replaces the content the AlertDialog puts
        // in place when shown.
        activeDialog.show();

        layout.startAnimation(anim_dialog_in);
        window.setContentView(layout);

        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp = activeDialog.getWindow()
                .getAttributes();
        // Darkens the screen behind the dialog by 55%; FLAG_DIM_BEHIND makes the dim amount take
        // effect.
        lp.dimAmount = 0.55f;
        activeDialog.getWindow().setAttributes(lp);
        activeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Shared failure path for server rejection, network errors and a refusing device: it closes
     * the progress dialog, resets the target, stops the worker and offers retry (activeDev again)
     * or later (disconnect).
     */
    private void activeFailed() {
        if (activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        progress = 0;
        progressflag = false;
        // The join runs on the UI thread, but since the flag was just cleared the worker ends
        // within about one 100 ms sleep.
        if (thread != null && thread.isAlive()) {
            try {
                thread.join();
                thread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        showAlertDailog(getResources().getString(R.string.active_error), getResources().getString
                        (R.string.active_hint),
                getResources().getString(R.string.try_later),
                getResources().getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        MilkingApplication.getInstance().bleService.disconnect();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        activeDev();
                    }
                });
    }

    /**
     * Reached from the tick handler once the bar reaches 100; it stops the worker the same way as
     * activeFailed, reports activation to the server and then offers binding.
     */
    private void activeSuccess() {
        if (activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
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
        updateActiveState();
        // "Later" disconnects the device; "bind" calls getBindInfo.
        showBindDailog(getResources().getString(R.string
                        .active_success),
                getResources().getString(R.string.bind_hint),
                getResources().getString(R.string.later),
                getResources().getString(R.string.bind), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDialog.dismiss();
                        MilkingApplication.getInstance().bleService.disconnect();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDialog.dismiss();
                        getBindInfo();
                    }
                });
    }

    /**
     * The connected device was discovered: moves on to MilkingConnectActivity and removes this
     * list from the back stack.
     */
    public void onEvent(BleDiscoverdEvent event) {
        dismissLoading(0);

        startActivity(new Intent(this, MilkingConnectActivity.class));
        finish();
    }

    /**
     * Each device reported by the scan is appended to the list.
     */
    public void onEvent(FindDevEvent event) {
        devAdapter.add(event.dev);
    }

    public void onEvent(BleTimeOutEvent event) {
        // Passes 1 to dismissLoading, unlike the other connection events here, which pass 0.
        dismissLoading(1);
    }

    /**
     * The connection reached the binding step, so the loading dialog closes and BindDev runs.
     */
    public void onEvent(BindDevEvent event) {
        dismissLoading(0);
        BindDev();
    }

    public void onEvent(DevdisConnectedEvent event) {
        dismissLoading(0);
    }

    /**
     * The connected device needs activation: asks the user, and either starts activeDev or
     * disconnects.
     */
    public void onEvent(ActiveDevEvent event) {
        dismissLoading(0);
        showAlertDailog(getResources().getString(R.string.active_hint1),
                getResources().getString(R.string.later),
                getResources().getString(R.string.active),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        MilkingApplication.getInstance().bleService.disconnect();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        activeDev();
                    }
                });
    }

    public void onEvent(ActiveAskEvent event) {
        // Handles the device's reply to the activation write, which also sets the shared service's
        // charge flag.
        switch (event.state) {
            // States -1 and 0 both fail activation and clear charge.
            case -1:
                activeFailed();
                MilkingApplication.getInstance().bleService.charge = false;
                break;
            case 0:
                activeFailed();
                MilkingApplication.getInstance().bleService.charge = false;
                break;
            // States 1 and 2 set the target to 100, so the tick handler fills the bar and then
            // calls activeSuccess; only 1 sets charge to true. Any other state is ignored, leaving
            // the bar at its current target.
            case 1:
                progress = 100;
                MilkingApplication.getInstance().bleService.charge = true;
                break;
            case 2:
                progress = 100;
                MilkingApplication.getInstance().bleService.charge = false;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a connection attempt is in progress, back asks for confirmation and returns
            // true, so the default back handling does not close the screen.
            if (MilkingApplication.getInstance().bleService.isConnecting) {
                showAlertDailog(getResources().getString(R.string.disconnect_hint),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.submit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                MilkingApplication.getInstance().bleService.disconnect();
                                finish();
                            }
                        });
                return true;
            }
        }
        // With no connection in progress, or for any other key, the default handling applies.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            // Empties the list before rescanning, so only devices reported by the new scan appear
            // again through FindDevEvent.
            devAdapter.clear();
            MilkingApplication.getInstance().bleService.scanLeDevice();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
