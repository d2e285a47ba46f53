/*
 * Steps the user through setting up a connected Bluetooth device in four stages: activation,
 * binding, time sync and firmware update (OTA). Each stage updates its own row of views and hands
 * work to WriteData2BLEDevService, OtaInfoGetService, OTAManager or an HTTP endpoint. Results come
 * back through the onEvent callbacks, which move the stage forward. The shared ConfigStep field
 * records the current stage, and retry, progress ticks and event handling all branch on it. For
 * the first three stages, a background thread moves each progress bar toward a target value, and
 * reaching a bar's maximum is what triggers the next stage. After the firmware stage,
 * connectFinish opens the next screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.eventpojo.ActiveAskEvent;
import com.alroren.milking.model.eventpojo.ActiveDevEvent;
import com.alroren.milking.model.eventpojo.BindDevEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.OTAEndEvent;
import com.alroren.milking.model.eventpojo.OTAFailedEvent;
import com.alroren.milking.model.eventpojo.OTAForceEvent;
import com.alroren.milking.model.eventpojo.OTAInfoEvent;
import com.alroren.milking.model.eventpojo.OTAInitEvent;
import com.alroren.milking.model.eventpojo.OtaUpdateEvent;
import com.alroren.milking.model.eventpojo.TimeSetAckEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.OtaInfoGetService;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.MilkingBaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.SharedPrefs;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * @Description: 连接界面
 */
public class MilkingConnectActivity extends MilkingBaseActivity {

	//连接步骤
	private static final int STEP_INIT = 0;
	/**
	 * Values 1 to 3 also serve as the message codes that progressRunnable sends to
	 * progressHandler, so they must match the cases there.
	 */
	private static final int STEP_ACTIVE = 1;
	private static final int STEP_BIND = 2;
	private static final int STEP_SYNCTIME = 3;
	private static final int STEP_OTA = 4;
	/**
	 * Set only after a firmware update succeeds, so that a later DevConnectedEvent goes straight
	 * to connectFinish.
	 */
	private static final int STEP_FINISH = -1;
	//消息类型
	private static final int OTA_PASS = 1001;
	/**
	 * Message codes for handler, used to move work posted from background threads and event
	 * callbacks onto the thread that created the handler.
	 */
	private static final int OTA = 1002;
	private static final int OTA_UPDATE = 1003;
	private static final int OTA_SUCCESS = 1004;
	private static final int OTA_FAILED = 1005;
	private static final int OTA_INITED = 1006;
	private static final int SYNCTIME_FAILED = 1007;
	private static final int OTA_TIME = 1008;

	@BindView(R.id.txt_ota_cancel)
	TextView txtOtaCancel;
	@BindView(R.id.txt_ota_update)
	TextView txtOtaUpdate;
	@BindView(R.id.txt_exit)
	TextView txtExit;
	@BindView(R.id.txt_tryagain)
	TextView txtTryagain;
	@BindView(R.id.img_active)
	ImageView imgActive;
	@BindView(R.id.txt_active)
	TextView txtActive;
	@BindView(R.id.pb_active)
	ProgressBar pbActive;
	@BindView(R.id.txt_active_failed)
	TextView txtActiveFailed;
	@BindView(R.id.img_bind)
	ImageView imgBind;
	@BindView(R.id.txt_bind)
	TextView txtBind;
	@BindView(R.id.pb_bind)
	ProgressBar pbBind;
	@BindView(R.id.txt_bind_failed)
	TextView txtBindFailed;
	@BindView(R.id.img_synctime)
	ImageView imgSynctime;
	@BindView(R.id.txt_synctime)
	TextView txtSynctime;
	@BindView(R.id.pb_synctime)
	ProgressBar pbSynctime;
	@BindView(R.id.txt_synctime_failed)
	TextView txtSynctimeFailed;
	@BindView(R.id.img_ota)
	ImageView imgOta;
	@BindView(R.id.txt_ota)
	TextView txtOta;
	@BindView(R.id.pb_ota)
	ProgressBar pbOta;
	@BindView(R.id.txt_ota_time)
	TextView txtOtaTime;
	@BindView(R.id.txt_ota_tips)
	TextView txtOtaTips;
	@BindView(R.id.txt_ota_content)
	TextView txtOtaContent;
	@BindView(R.id.ll_ota)
	LinearLayout llOta;
	@BindView(R.id.ll_failed)
	LinearLayout llFailed;


	//连接步骤
	private int ConfigStep = STEP_INIT;

	//Ota线程
	private Thread OtaThread;
	/**
	 * Checks OTA progress once a second to estimate the remaining time and to detect a stalled
	 * transfer; it is started in otaInited and interrupted in otaFailed, otaSuccess and onDestroy.
	 */
	private Thread OtaTimeThread;
	/**
	 * Written from the OtaUpdateEvent callback and read by handler when it receives OTA_UPDATE.
	 */
	private int ota_progress = 0;

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity;
	 * every UI change triggered from a background thread goes through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OTA:
					ota();
					break;
				case OTA_PASS:
					passOta();
					break;
				case OTA_UPDATE:
					pbOta.setProgress(ota_progress);
					break;
				case OTA_SUCCESS:
					otaSuccess();
					break;
				case OTA_FAILED:
					otaFailed();
					break;
				case OTA_INITED:
					otaInited();
					break;
				case SYNCTIME_FAILED:
					syncTimeFailed();
					break;
				case OTA_TIME:
					// msg.obj holds the string built by seconds2time in the OtaTimeThread loop.
					txtOtaTime.setText("剩余时间：" + msg.obj.toString());
					break;
			}
		}
	};

	//进度条模拟用
	private int activeProgress;
	private int bindProgress;
	private int syncTimeProgress;
	/**
	 * Each tick moves the current stage's bar one unit toward its target (activeProgress,
	 * bindProgress or syncTimeProgress), and drops it to the target at once if it is above it. For
	 * example, with activeProgress = 10 and the bar at 0, it takes about ten ticks (1 s) to reach
	 * 10, and then it waits there.
	 */
	Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: //激活进度条
					// 40 is pbActive's maximum, so activeSuccess runs only after the device has
					// acknowledged activation and activeProgress has been raised to 40.
					if (pbActive.getProgress() >= 40) activeSuccess();
					if (pbActive.getProgress() >= activeProgress)
						pbActive.setProgress(activeProgress);
					else
						pbActive.setProgress(pbActive.getProgress() + 1);
					break;
				case 2: //绑定进度条
					// 30 is pbBind's maximum; bindProgress is set to 30 only when the machine is
					// found or the bind request succeeds.
					if (pbBind.getProgress() >= 30) bindSuccess();
					if (pbBind.getProgress() >= bindProgress)
						pbBind.setProgress(bindProgress);
					else
						pbBind.setProgress(pbBind.getProgress() + 1);

					break;
				case 3: //同步时间进度条
					// 40 is pbSynctime's maximum, reached only once TimeSetAckEvent reports
					// success.
					if (pbSynctime.getProgress() >= 40) syncTimeSuccess();
					if (pbSynctime.getProgress() >= syncTimeProgress)
						pbSynctime.setProgress(syncTimeProgress);
					else
						pbSynctime.setProgress(pbSynctime.getProgress() + 1);
					break;
			}
		}
	};
	/**
	 * Runs from initProgressBar until syncTimeSuccess or onDestroy interrupts it; the OTA stage
	 * uses real progress from OTAManager instead.
	 */
	Thread progressThread;
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// 每100ms按当前步骤刷新一次进度条
			while (!progressThread.isInterrupted()) {
				// The message code is whatever stage is current; STEP_INIT (0) and STEP_OTA (4)
				// have no case in progressHandler and are ignored.
				progressHandler.sendEmptyMessage(ConfigStep);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupted flag when it throws, so it is set again
					// here to let the loop condition see it and stop.
					Thread.currentThread().interrupt();
				}
			}
		}
	};

	//防止APP待机
	private PowerManager powerManager = null;
	/**
	 * The lock is not reference counted, so the single release in onPause undoes the acquire in
	 * onResume even if acquire runs more than once.
	 */
	private PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_milking_connect);
		ButterKnife.bind(this);

		// Records whether any machine was already known before this connection; connectFinish
		// reads the flag to choose between KaijizhidaoActivity (false) and MilkingWelcomeActivity
		// (true).
		SharedPrefs.putBoolean("unShowKaijizhidao", MilkingApplication.getInstance().machineList != null && MilkingApplication.getInstance().machineList.size() > 0);

		ConfigStep = STEP_INIT;

		FontManager.changeFonts(getRootView());

		//防止APP待机
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// A screen-dim wake lock keeps the screen from turning off during a long firmware update
		// while this screen is visible.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Connect Lock");
		wakeLock.setReferenceCounted(false);

		initProgressBar();
		initConnect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Held only while the activity is in the foreground; onPause releases it.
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

		// Stops the background loops so they no longer post to handlers of a destroyed activity.
		if (progressThread != null&&progressThread.isAlive())
			progressThread.interrupt();
		if (OtaTimeThread != null&&OtaTimeThread.isAlive())
			OtaTimeThread.interrupt();
		if (OtaThread != null&&OtaThread.isAlive())
			OtaThread.interrupt();
	}

	private void initProgressBar() {
		// These maximums are the same thresholds progressHandler checks to fire activeSuccess,
		// bindSuccess and syncTimeSuccess.
		pbActive.setMax(40);
		pbBind.setMax(30);
		pbSynctime.setMax(40);
		pbActive.setProgress(0);
		pbBind.setProgress(0);
		pbSynctime.setProgress(0);
		pbOta.setProgress(0);

		// Starts ticking right away, but no progress is drawn until ConfigStep becomes STEP_ACTIVE
		// or later.
		progressThread = new Thread(progressRunnable);
		progressThread.start();
	}

	private void initConnect() {

		// Without a live Bluetooth connection the flow cannot proceed, so the user is told and the
		// screen closes.
		if (!MilkingApplication.getInstance().bleService.connectStatus) {
			Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "未连接Milking!", Toast.LENGTH_LONG).show();
			finish();
		}

		Intent write_intent = new Intent();
		// Asks the write service to query the device's firmware version; a later ActiveDevEvent or
		// BindDevEvent decides whether the flow starts at activation or at binding.
		write_intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.version.code);
		write_intent.setClass(MilkingConnectActivity.this, WriteData2BLEDevService.class);
		startService(write_intent);//固件版本获取

	}



	/**
	 * The retry button restarts whichever stage ConfigStep currently names; the exit button drops
	 * the Bluetooth connection before closing.
	 */
	@OnClick({R.id.txt_ota_cancel, R.id.txt_ota_update, R.id.txt_tryagain, R.id.txt_exit})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txt_ota_cancel:
				UnUpdateOta();
				break;
			case R.id.txt_ota_update:
				txtOtaTips.setText("升级到最新版本，享受更精准的服务！\n升级中请不要关闭Milking、退出APP或者\n" +
						"锁定手机屏幕，避免升级失败~");
				imgOta.setImageResource(R.mipmap.icon_linkpage_5);
				txtOta.setTextColor(getResources().getColor(R.color.font_color_1));
				txtOta.setTextSize(18);
				txtOta.setText("正在升级固件......");
				llOta.setVisibility(View.GONE);
				startOta();
				break;
			case R.id.txt_tryagain:
				// STEP_INIT and STEP_FINISH have no case, so retry does nothing in those states.
				switch (ConfigStep) {
					case STEP_ACTIVE:
						active();
						break;
					case STEP_BIND:
						bind();
						break;
					case STEP_SYNCTIME:
						syncTime();
						break;
					case STEP_OTA:
						ota();
						break;
				}
				break;
			case R.id.txt_exit:
				MilkingApplication.getInstance().bleService.disconnect();
				finish();
				break;
		}
	}

	/**
	 * Activation cannot be undone, so the user must confirm it; cancelling disconnects and closes
	 * instead of skipping ahead.
	 */
	public void onEvent(ActiveDevEvent activeEvent) {
		//显示激活dailog
		showAlertDailog("确定要激活这台Milking么？", "激活后此台Milking不再是新机状态，而且无法恢复到未激活状态。", "取消激活", "立即激活", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				MilkingApplication.getInstance().bleService.disconnect();
				finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
				active();
			}
		});
	}

	/**
	 * The device is already active, so the activation row is marked done and the flow goes
	 * directly to binding.
	 */
	public void onEvent(BindDevEvent bindDevEvent) {
		//激活成功,进行绑定
		imgActive.setImageResource(R.mipmap.icon_linkpage_success);
		txtActive.setTextColor(getResources().getColor(R.color.font_color_2));
		txtActive.setTextSize(15);
		txtActive.setText("激活成功");
		bind();
	}

	/**
	 * 激活步骤处理,获取激活标识，激活设备
	 */
	private void active() {

		// Setting the stage first makes the progress ticks and the retry button act on the
		// activation row.
		ConfigStep = STEP_ACTIVE;

		txtActiveFailed.setVisibility(View.GONE);
		llFailed.setVisibility(View.GONE);
		pbActive.setVisibility(View.VISIBLE);
		imgActive.setImageResource(R.mipmap.icon_linkpage_2);
		txtActive.setTextColor(getResources().getColor(R.color.font_color_1));
		txtActive.setTextSize(18);
		txtActive.setText("正在激活Milking......");
		// Target values go 10 while the request is pending, 20 on the server's reply, 30 once the
		// write service starts, and 40 on the device's ActiveAskEvent; only 40 completes the
		// stage.
		activeProgress = 10;
		// With no network the stage fails at once and no request is sent.
		if (!isNetworkNoToast()) {
			activeFailed();
			return;
		}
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
		// Sends the user credentials, device identifiers and location; the server's isForever and
		// sign values are then written to the device.
		HttpUtil.post(this, "https://app.example/if/machine/activate.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));
				HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
				if (!HttpResultParse.parse(MilkingConnectActivity.this, httpResult)) {
					activeFailed();
				} else {
					activeProgress = 20;
					// getInteger returns an Integer that is unboxed into an int here.
					int isForever = httpResult.data.getInteger("isForever");
					String sign = httpResult.data.getString("sign");
					//发送写入数据服务
					Intent write_intent = new Intent();
					write_intent.putExtra("isForever", isForever);
					write_intent.putExtra("sign", sign);
					write_intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.sysActive.code);
					write_intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
					MilkingApplication.getInstance().startService(write_intent);//激活
					activeProgress = 30;
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				activeFailed();
			}

			@Override
			public void onFinish() {

			}
		});


	}

	/**
	 * States -1 and 0 fail the stage; 1 and 2 both let the bar finish, and they differ only in the
	 * charge flag they set on the Bluetooth service.
	 */
	public void onEvent(ActiveAskEvent activeAskEvent) {
		switch (activeAskEvent.state) {
			// activeFailed resets activeProgress to 0, so the next tick sets the bar back to zero.
			case -1: //修改激活状态
				activeFailed();
				MilkingApplication.getInstance().bleService.charge = false;
				break;
			case 0: //修改激活状态
				activeFailed();
				MilkingApplication.getInstance().bleService.charge = false;
				break;
			case 1:
				activeProgress = 40;
				MilkingApplication.getInstance().bleService.charge = true;
				break;
			case 2:
				activeProgress = 40;
				MilkingApplication.getInstance().bleService.charge = false;
				break;
		}



	}

	/**
	 * 上传激活状态
	 */
	private void updateActiveState() {
		// Reports activation to the server without waiting for the reply; the flow has already
		// gone on to binding, and a failure only shows a toast.
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("sn", MilkingApplication.getInstance().bleService.sn);
		HttpUtil.post(this, "https://app.example/if/machine/uploadActivateStatus.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));
				HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
				if (!HttpResultParse.parse(MilkingConnectActivity.this, httpResult)) {
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
		});


	}

	/**
	 * 激活失败
	 */
	private void activeFailed() {
		// With the target at 0, progressHandler sets the bar back to 0, so a retry starts the bar
		// from empty.
		activeProgress = 0;
		imgActive.setImageResource(R.mipmap.icon_linkpage_fail);
		txtActive.setText("激活Milking遇到点问题......");
		pbActive.setVisibility(View.GONE);
		txtActiveFailed.setVisibility(View.VISIBLE);
		llFailed.setVisibility(View.VISIBLE);
	}

	/**
	 * 激活成功，进行绑定步骤
	 */
	private void activeSuccess() {
		// Called from progressHandler once pbActive reaches 40.
		imgActive.setImageResource(R.mipmap.icon_linkpage_success);
		txtActive.setTextColor(getResources().getColor(R.color.font_color_2));
		txtActive.setTextSize(15);
		txtActive.setText("激活成功");
		pbActive.setVisibility(View.GONE);
		updateActiveState();
		//进行绑定步骤
		bind();
	}

	/**
	 * 绑定步骤，
	 */
	private void bind() {

		// Binding finishes in one of two ways: a known machine sets the target straight to 30, or
		// the user confirms and getBindInfo sets it to 30 on success.
		ConfigStep = STEP_BIND;

		txtBindFailed.setVisibility(View.GONE);
		llFailed.setVisibility(View.GONE);
		pbBind.setVisibility(View.VISIBLE);
		imgBind.setImageResource(R.mipmap.icon_linkpage_3);
		txtBind.setTextColor(getResources().getColor(R.color.font_color_1));
		txtBind.setTextSize(18);
		txtBind.setText("正在绑定Milking......");
		// An intermediate target that shows progress while the check or request is pending.
		bindProgress = 15;
        boolean hasAdded = false;
        // A machine counts as already bound when its mac equals the connected device's address.
        if (MilkingApplication.getInstance().machineList != null && MilkingApplication.getInstance().machineList.size() > 0) {
            for (Machine m : MilkingApplication.getInstance().machineList) {
                if (MilkingApplication.getInstance().bleService.adress.equals(m.mac)) {
					hasAdded = true;
                    break;
                }
            }
        }
		// When the machine is already in the list, no dialog or request is needed; the bar just
		// fills to its maximum.
		if (hasAdded) {
			bindProgress = 30;
		} else {
			showBindDailog("绑定Milking更安全！", "现在就绑定Milking到你的带娃小队，所有小队成员都可以使用它冲奶啦！", "取消绑定", "立即绑定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					bindDialog.dismiss();
					MilkingApplication.getInstance().bleService.disconnect();
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//获取绑定信息
					bindDialog.dismiss();
					getBindInfo();
				}
			});
		}

	}

	/**
	 * 获取绑定信息
	 */
	@Override
	public void getBindInfo() {
		// On success the new machine is added to the shared list and saved through setMachineList,
		// so the next bind() finds it by mac.
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("sn", MilkingApplication.getInstance().bleService.sn);
		param.put("machineName", MilkingApplication.getInstance().bleService.name);
		param.put("mac", MilkingApplication.getInstance().bleService.adress);
		param.put("machineType", "01");
		HttpUtil.post(this, "https://app.example/if/machine/connect.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));
				HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
				if (!HttpResultParse.parse(MilkingConnectActivity.this, httpResult)) {
					bindFailed();
					// Result code 8 gets an extra dialog whose only button disconnects and closes
					// the screen, in addition to the failed row.
					if (httpResult.result == 8) {
            		//不允许连接的Milking
						showDailogwithPic(R.mipmap.pic_touble, "不能连接~", "这台Milking已被别人绑定，请加入带娃小队或者连接其他设备", "好  的", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
			                    MilkingApplication.getInstance().bleService.disconnect();
			                    finish();
							}
						});
					}
				} else {
					Machine machine = new Machine();
					machine.sn = MilkingApplication.getInstance().bleService.sn;
					machine.mac = MilkingApplication.getInstance().bleService.adress;
					machine.machineType = "01";
					// A null machineList is replaced by an empty list before appending.
					if (MilkingApplication.getInstance().machineList == null)
						MilkingApplication.getInstance().machineList = new ArrayList<Machine>();
					// The machine is appended after the null check above, so the first bound
					// machine creates the list.
					MilkingApplication.getInstance().machineList.add(machine);
					MilkingApplication.getInstance().setMachineList(MilkingApplication.getInstance().machineList);
					bindProgress = 30;
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				bindFailed();
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 绑定失败
	 */
	private void bindFailed() {
		// Shows the failure row with the retry and exit buttons and hides the bind progress bar;
		// bindProgress stays where it was.
		txtBindFailed.setVisibility(View.VISIBLE);
		llFailed.setVisibility(View.VISIBLE);
		pbBind.setVisibility(View.GONE);
		imgBind.setImageResource(R.mipmap.icon_linkpage_fail);
		txtBind.setTextColor(getResources().getColor(R.color.font_color_1));
		txtBind.setTextSize(18);
		txtBind.setText("绑定Milking遇到点问题......");
	}

	/**
	 * 绑定成功，进行时间同步
	 */
	private void bindSuccess() {
		pbBind.setVisibility(View.GONE);
		imgBind.setImageResource(R.mipmap.icon_linkpage_success);
		txtBind.setTextColor(getResources().getColor(R.color.font_color_2));
		txtBind.setTextSize(15);
		txtBind.setText("绑定成功！");
		// Called from progressHandler once pbBind reaches 30.
		syncTime();
	}

	/**
	 * 时间同步步骤
	 */
	private void syncTime() {
		// Targets go 20 while fetching the time, 30 once the write to the device starts, and 40
		// when TimeSetAckEvent confirms it.
		ConfigStep = STEP_SYNCTIME;

		txtSynctimeFailed.setVisibility(View.GONE);
		llFailed.setVisibility(View.GONE);
		pbSynctime.setVisibility(View.VISIBLE);
		imgSynctime.setImageResource(R.mipmap.icon_linkpage_4);
		txtSynctime.setTextColor(getResources().getColor(R.color.font_color_1));
		txtSynctime.setTextSize(18);
		txtSynctime.setText("正在同步时间......");
		syncTimeProgress = 20;
		getNetTime();
	}

	/**
	 * 以http请求服务器返回时间设置时间
	 */
	private void getNetTime() {
		// The network time is fetched off the main thread; failure is sent back through handler so
		// the UI is changed only on the handler's thread.
		new Thread() {
			@Override
			public void run() {

				// A null date, meaning the time could not be read from NET_DATETIME_URL, fails the
				// stage.
				Date date1 = Utils.getWebsiteDatetime(Common.NET_DATETIME_URL);
				if (date1 == null) {
					handler.sendEmptyMessage(SYNCTIME_FAILED);
				} else {
					// The time is sent to the device in epoch milliseconds; the device's answer
					// arrives as TimeSetAckEvent.
					syncTimeProgress = 30;
					Intent write_intent = new Intent();
					write_intent.putExtra("date", date1.getTime());
					write_intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.timeStamp.code);
					write_intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
					MilkingApplication.getInstance().startService(write_intent);
				}

			}
		}.start();
	}

	/**
	 * A connection event restarts the OTA stage, or finishes the flow if OTA is already done; in
	 * every other stage it is ignored.
	 */
	public void onEvent(DevConnectedEvent devConnectedEvent) {
		if (ConfigStep == STEP_SYNCTIME) {
			// 同步时间步骤中不处理
		} else if (ConfigStep == STEP_OTA) {
			handler.sendEmptyMessage(OTA);
		} else if (ConfigStep == STEP_FINISH) {
			connectFinish();
		}
	}

	public void onEvent(TimeSetAckEvent timeSetAckEvent) {
		// Only a positive ack lets the bar reach its maximum of 40 and trigger syncTimeSuccess.
		if (timeSetAckEvent.result) syncTimeProgress = 40;
		else handler.sendEmptyMessage(SYNCTIME_FAILED);
	}

	/**
	 * 时间同步失败
	 */
	private void syncTimeFailed() {
		txtSynctimeFailed.setVisibility(View.VISIBLE);
		llFailed.setVisibility(View.VISIBLE);
		pbSynctime.setVisibility(View.GONE);
		imgSynctime.setImageResource(R.mipmap.icon_linkpage_fail);
		txtSynctime.setText("同步时间遇到点问题......");
	}

	/**
	 * 同步时间成功
	 */
	private void syncTimeSuccess() {
		// Called from progressHandler once pbSynctime reaches 40; the progress thread is
		// interrupted here because the OTA stage does not use it.
		pbSynctime.setVisibility(View.GONE);
		imgSynctime.setImageResource(R.mipmap.icon_linkpage_success);
		txtSynctime.setTextColor(getResources().getColor(R.color.font_color_2));
		txtSynctime.setTextSize(15);
		txtSynctime.setText("同步时间成功！");

		//设置时间成功,进行OTA
		progressThread.interrupt();
		ota();
	}

	/**
	 * OTA流程处理
	 */
	private void ota() {

		// ota() can be entered several times: after time sync, from retry, and again from handler
		// OTA messages sent by OTAInfoEvent or DevConnectedEvent.
		ConfigStep = STEP_OTA;

		// A dropped connection fails the stage; a later DevConnectedEvent comes back here through
		// handler.
		if (!MilkingApplication.getInstance().bleService.connectStatus) {
			otaFailed();
			return;
		}
		// With no update info yet, it asks OtaInfoGetService to load it and returns; OTAInfoEvent
		// then calls ota() again or moves on to passOta.
		if (OTAManager.otaInfo == null) {
			Intent otainfo_intent = new Intent();
			otainfo_intent.putExtra("otaInfoGetType", OtaInfoGetService.OtaInfoGetType.otainfo.code);
			otainfo_intent.setClass(MilkingApplication.getInstance(), OtaInfoGetService.class);
			MilkingApplication.getInstance().startService(otainfo_intent);
		} else if (OTAManager.otaInfo.needUp) {
			// 需要升级, 以progressbar开始显示
			txtOtaTips.setVisibility(View.VISIBLE);
			txtOtaContent.setVisibility(View.VISIBLE);
			txtOtaContent.setText(OTAManager.otaInfo.repairLog);

			llFailed.setVisibility(View.GONE);
			pbOta.setVisibility(View.VISIBLE);
			// A bugLevel of "isForce" starts the update at once, without asking; any other level
			// shows the choice row (llOta) with cancel and update buttons.
			if ("isForce".equals(OTAManager.otaInfo.bugLevel)) {
				imgOta.setImageResource(R.mipmap.icon_linkpage_5);
				txtOta.setTextColor(getResources().getColor(R.color.font_color_1));
				txtOta.setTextSize(18);
				txtOta.setText("正在升级固件......");
				startOta();
			}else {
				txtOtaTips.setText("升级到最新版本，享受更精准的服务！\n大约需要8-10分钟，您也可以稍后在Milking设置页手动升级。");
				imgOta.setImageResource(R.mipmap.icon_linkpage_5);
				txtOta.setTextColor(getResources().getColor(R.color.font_color_1));
				txtOta.setTextSize(18);
				txtOta.setText("是否要升级固件？");
				llOta.setVisibility(View.VISIBLE);
			}

		} else {
			//进入正确的页面
			passOta();
		}
	}

	/**
	 * The user declined an optional update, so the row is marked done and the flow finishes with
	 * the current firmware.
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
		//固件处理完成
		connectFinish();
	}

	/**
	 * 通过OTA，进入正常操作界面
	 */
	private void passOta() {
		// Reached when no update is needed or the info event reports that none is available.
		pbOta.setVisibility(View.GONE);
		imgOta.setImageResource(R.mipmap.icon_linkpage_success);
		txtOtaTime.setVisibility(View.GONE);
		txtOtaTips.setVisibility(View.GONE);
		txtOtaContent.setVisibility(View.GONE);
		txtOta.setTextColor(getResources().getColor(R.color.font_color_2));
		txtOta.setTextSize(15);
		txtOta.setText("固件已是最新版本！");
		//固件处理完成
		connectFinish();
	}

	@Override
	public void onEvent(OTAForceEvent otaForceEvent) {

	}

	/**
	 * 进行OTA更新(启动OTA线程）
	 */
	private void startOta() {
		// The firmware is downloaded on a background thread; a thrown exception or a missing image
		// sends OTA_FAILED. Otherwise OTAManager.startOta begins the transfer, and its progress
		// comes back as OTAInitEvent, OtaUpdateEvent, OTAEndEvent or OTAFailedEvent.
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
				if (OTAManager.getOtaData() == null) {
					//页面显示OTA更新失败
					handler.sendEmptyMessage(OTA_FAILED);
				} else {
					OTAManager.startOta();
				}
			}
		};
		OtaThread.start();
	}

	/**
	 * otainfoEvent
	 */
	public void onEvent(OTAInfoEvent otaInfoEvent) {
		//仅在OTA步骤中处理
		if (ConfigStep != STEP_OTA) return;
		// Events that arrive outside the OTA stage are dropped by the check above, so a late reply
		// cannot pull the flow back.
		if (otaInfoEvent.initStatus) {
			handler.sendEmptyMessage(OTA);
		} else {
			//页面，固件已是最新版本
			handler.sendEmptyMessage(OTA_PASS);
		}
	}

	public void onEvent(OtaUpdateEvent otaUpdateEvent) {
		// The callback's thread is not assumed to be the UI thread, so the value is stored and the
		// bar is updated through handler.
		ota_progress = otaUpdateEvent.index;
		handler.sendEmptyMessage(OTA_UPDATE);
	}

	public void onEvent(OTAEndEvent otaEndEvent) {
		handler.sendEmptyMessage(OTA_SUCCESS);
	}

	public void onEvent(OTAFailedEvent otaFailedEvent) {
		handler.sendEmptyMessage(OTA_FAILED);
	}

	public void onEvent(OTAInitEvent initEvent) {
		handler.sendEmptyMessage(OTA_INITED);
	}

	/**
	 * lastIndex is the highest transfer index seen so far; otafailetimes counts consecutive
	 * one-second checks with no progress.
	 */
	private int lastIndex;
	private int otafailetimes;

	private void otaInited() {

		// The bar's maximum becomes the total packet count, so the OTA_UPDATE progress values
		// (packet indexes) map straight onto it.
		final int num = OTAManager.getNum();
		pbOta.setMax(num);
		lastIndex = 0;
		txtOtaTime.setVisibility(View.VISIBLE);
		OtaTimeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				while (!OtaTimeThread.isInterrupted()) {
					int index = OTAManager.getIndex();
					// Any forward progress resets the stall counter.
					if (index > lastIndex) {/* 刷新进度*/
						otafailetimes = 0;
						lastIndex = index;
					} else {/* 进度无变化*/
						otafailetimes++;
						// After 15 checks in a row with no progress (about 15 s), OTA_FAILED is
						// sent, and otaFailed then interrupts this thread.
						if (otafailetimes >= 15) {/* 刷新进度无变化超过15秒*/
							handler.sendEmptyMessage(OTA_FAILED);
						}
					}
					// At index 0 no estimate is made, which also avoids dividing by zero below.
					if (index != 0) {
						Message msgUi = new Message();
						msgUi.what = OTA_TIME;
						int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
						// Remaining time is remaining packets times average seconds per packet.
						// For example, num = 200, index = 50 and 100 s elapsed gives 150 × 100 /
						// 50 = 300 s.
						msgUi.obj = seconds2time((num - index) * time / index);
						handler.sendMessage(msgUi);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		OtaTimeThread.start();
	}

	/**
	 * Hours and minutes appear only when nonzero, but seconds always do. For example, 300 gives
	 * "5分钟0秒" and 3725 gives "1小时2分钟5秒".
	 */
	private String seconds2time(int second) {
		StringBuilder s = new StringBuilder("");
		if ((second / 3600) > 0) {
			s.append(second / 3600 + "小时");
		}
		if ((second / 60) > 0) {
			s.append(second % 3600 / 60 + "分钟");
		}
		s.append(second % 60 + "秒");
		return s.toString();
	}

	/**
	 * Shows the retry row; retry in STEP_OTA calls ota() again, which checks the connection and
	 * the update info once more.
	 */
	private void otaFailed() {
		llOta.setVisibility(View.GONE);
		llFailed.setVisibility(View.VISIBLE);
		pbOta.setVisibility(View.GONE);
		txtOtaTime.setVisibility(View.GONE);
		imgOta.setImageResource(R.mipmap.icon_linkpage_fail);
		txtOta.setText("固件升级遇到点问题......");

		if (OtaTimeThread != null&&OtaTimeThread.isAlive())
			OtaTimeThread.interrupt();
	}

	/**
	 * Also sets STEP_FINISH, so a DevConnectedEvent that arrives afterwards calls connectFinish as
	 * well.
	 */
	private void otaSuccess() {
		pbOta.setVisibility(View.GONE);
		imgOta.setImageResource(R.mipmap.icon_linkpage_success);
		txtOtaTime.setVisibility(View.GONE);
		txtOtaTips.setVisibility(View.GONE);
		txtOtaContent.setVisibility(View.GONE);
		txtOta.setTextColor(getResources().getColor(R.color.font_color_2));
		txtOta.setTextSize(15);
		txtOta.setText("升级固件成功！");
		OtaTimeThread.interrupt();
		//固件处理完成
		ConfigStep = STEP_FINISH;

		//进入正确的页面
		connectFinish();
	}

	/**
	 * 连接完成, 延时进入下一页面
	 */
	private void connectFinish() {
		//连接Milking成功
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag was written in onCreate, so it shows whether machines were known before
				// this connection, not after binding.
				if (!SharedPrefs.getBoolean("unShowKaijizhidao", false)) {
					startActivity(new Intent(MilkingConnectActivity.this, KaijizhidaoActivity.class));
				} else {
					startActivity(new Intent(MilkingConnectActivity.this, MilkingWelcomeActivity.class));
				}
				MilkingConnectActivity.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				finish();
			}
		}, 1000);
	}

}
