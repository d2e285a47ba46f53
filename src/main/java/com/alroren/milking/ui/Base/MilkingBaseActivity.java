/*
 * Binds the Bluetooth milking machine currently held by the BLE service to the logged-in account.
 * BindDev looks for the service's MAC address in the application's machine list. On a match it
 * starts the link-creating write service directly; otherwise it shows a bind dialog whose confirm
 * button calls getBindInfo. getBindInfo posts account and device fields as JSON. On success it
 * records the machine, posts a DevBindEvent and, once the user acknowledges, starts the same
 * service. Declining, pressing Back or a failed request disconnects the BLE service. machineList,
 * sycStep and bleService are shared through the MilkingApplication singleton.
 */
package com.alroren.milking.ui.Base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.DevListActivity;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.eventpojo.DevBindEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class MilkingBaseActivity extends BaseActivity {
	/**
	 * Holds the most recently shown bind dialog. Each showBindDailog call replaces it, and the
	 * button and Back handlers dismiss whatever it holds at the moment they run.
	 */
	public BindDialog bindDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getBindInfo() {

		// The loading indicator is dismissed in onFinish, which the handler runs after either
		// onSuccess or onFailure.
		showLoading("正在绑定...");

		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("sn", MilkingApplication.getInstance().bleService.sn);
		param.put("machineName", MilkingApplication.getInstance().bleService.name);
		param.put("mac", MilkingApplication.getInstance().bleService.adress);
		// The same type code "01" is stored on the local Machine after a successful bind.
		param.put("machineType", "01");
		// The body is encoded as UTF-8, so non-ASCII machine or user names reach the server
		// unchanged.
		StringEntity stringEntity = new StringEntity(JSON.toJSONString(param), "utf-8");

		HttpUtil.post(this, "https://www.vendor.example/if/machine/connect.htm?", stringEntity, new AsyncHttpResponseHandler() {
			public void onSuccess(int maccode, Header[] headers,
					byte[] arg2) {
				Log.d(MilkingBaseActivity.this.TAG, "getCode : " + new String(arg2));
				HttpResult result = JSON.parseObject(new String(arg2), HttpResult.class);
				// A false result from HttpResultParse.parse counts as a failed bind, and the BLE
				// connection is dropped.
				if (!HttpResultParse.parse(MilkingBaseActivity.this, result)) {// 绑定失败
					MilkingApplication.getInstance().bleService.disconnect();
				} else {
					// 恭喜绑定成功
					Machine machine = new Machine();
					machine.sn = MilkingApplication.getInstance().bleService.sn;
					machine.mac = MilkingApplication.getInstance().bleService.adress;
					machine.machineType = "01";
					// The list is written back after adding, so later BindDev calls find this MAC
					// and skip the bind dialog. A null machineList is replaced by an empty list first.
					if (MilkingApplication.getInstance().machineList == null)
						MilkingApplication.getInstance().machineList = new ArrayList<Machine>();
					MilkingApplication.getInstance().machineList.add(machine);
					MilkingApplication.getInstance().setMachineList(MilkingApplication.getInstance().machineList);
					// The event is posted before the success dialog appears, so subscribers hear
					// of the binding without waiting for the user's tap.
					EventBus.getDefault().post(new DevBindEvent());

					showAlertDailog("绑定成功", "琐碎的配奶任务交给Milking来做，宝爸宝妈用更多的时间去陪宝宝！", "朕知道了", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							// Step 2 and the creatLink write type are the same values BindDev uses
							// for an already-bound machine, so both paths start the device link
							// the same way.
							MilkingApplication.getInstance().sycStep = 2;
							Intent creatLink = new Intent();
							creatLink.putExtra("writeDataType",
									WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
							creatLink.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
							MilkingApplication.getInstance().startService(creatLink);
							MilkingBaseActivity.this.finish();
						}
					});

				}
			};

			public void onFailure(int maccode, Header[] headers,
					byte[] arg2, Throwable arg3) {
				// The application context is used because this activity may already be finishing
				// when the request fails.
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources()
						.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				MilkingApplication.getInstance().bleService.disconnect();
			};

			@Override
			public void onFinish() {
				MilkingBaseActivity.this.dismissLoading(0);
			}
		});

	}

	/**
	 * Scans machineList linearly for an entry whose mac equals bleService.adress; a null or empty
	 * list counts as not bound. For example, with saved MACs A and B and a service address of B,
	 * the second pass sets binded and the loop stops. bleService.adress must be non-null, because
	 * equals is called on it.
	 */
	public void BindDev() {
		boolean binded = false;
		if (MilkingApplication.getInstance().machineList != null && MilkingApplication.getInstance().machineList.size() > 0) {
			Iterator it = MilkingApplication.getInstance().machineList.iterator();
			while (it.hasNext()) {
				Machine machine = (Machine) it.next();
				if (MilkingApplication.getInstance().bleService.adress.equals(machine.mac)) {
					binded = true;
					break;
				}
			}
		}
		if (binded) {
			MilkingApplication.getInstance().sycStep = 2;

			Intent creatLink = new Intent();
			creatLink.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
			creatLink.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
			MilkingApplication.getInstance().startService(creatLink);
			// Only DevListActivity closes itself here; other subclasses stay open after the
			// service starts.
			if (this instanceof DevListActivity) {
				finish();
			}
		} else {// 绑定
			// In the five-argument dialog, the first button disconnects and the second button
			// starts getBindInfo. Both handlers dismiss the dialog first, so getBindInfo's loading
			// view is not stacked under it.
			showBindDailog("将这台Milking与萌萌记账号绑定，宝宝数据更安全！", getResources().getString(R.string.later), "绑定",
					new View.OnClickListener() {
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
	}

	/**
	 * Same as the message-only overload, but it also sets a title and applies
	 * FontManager.changeFonts to the inflated layout. The window content is set only after show(),
	 * since AlertDialog installs its own layout when first shown and would replace a view set
	 * earlier.
	 */
	public void showBindDailog(String title, String msg, String btn_0, String btn_1,
			View.OnClickListener btn0ClickListener, View.OnClickListener btn1ClickListener) {
		AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
		LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog, null);
		FontManager.changeFonts(v);
		TextView dialogTitle = (TextView) v.findViewById(R.id.title);
		TextView dialogMsg = (TextView) v.findViewById(R.id.tv);
		TextView dialogBtn0 = (TextView) v.findViewById(R.id.btn_0);
		TextView dialogBtn1 = (TextView) v.findViewById(R.id.btn_1);

		dialogTitle.setText(title);
		dialogMsg.setText(msg);
		dialogBtn0.setText(btn_0);
		dialogBtn0.setOnClickListener(btn0ClickListener);
		dialogBtn1.setText(btn_1);
		dialogBtn1.setOnClickListener(btn1ClickListener);

		bindDialog = new BindDialog(this, R.style.NobackDialog);
		// Back dismisses the dialog and disconnects, like declining. Returning true consumes the
		// key so the default cancel does not run as well. Other keys return false and keep their
		// normal handling.
		bindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					bindDialog.dismiss();
					MilkingApplication.getInstance().bleService.disconnect();
					return true;
				}
				return false;
			}
		});
		Window dialogWindow = bindDialog.getWindow();
		// Outside taps are ignored, so the dialog closes only through a button or Back, and each
		// of those dismisses it explicitly.
		bindDialog.setCanceledOnTouchOutside(false);
		bindDialog.show();
		v.startAnimation(anim_dialog_in);
		dialogWindow.setContentView(v);
		dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams layoutParams = bindDialog.getWindow().getAttributes();
		// A dimAmount of 0.55 together with FLAG_DIM_BEHIND darkens the activity behind the dialog
		// by 55 percent.
		layoutParams.dimAmount = 0.55f;
		bindDialog.getWindow().setAttributes(layoutParams);
		bindDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * The message-only variant sets no title and leaves fonts as inflated, so the layout's title
	 * view keeps its default text.
	 */
	public void showBindDailog(String msg, String btn_0, String btn_1,
			View.OnClickListener btn0ClickListener, View.OnClickListener btn1ClickListener) {
		AnimationSet anim_dialog_in = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.dialog_in);
		View v = getLayoutInflater().inflate(R.layout.dialog, null);
		TextView dialogMsg = (TextView) v.findViewById(R.id.tv);
		TextView dialogBtn0 = (TextView) v.findViewById(R.id.btn_0);
		TextView dialogBtn1 = (TextView) v.findViewById(R.id.btn_1);

		dialogMsg.setText(msg);
		dialogBtn0.setText(btn_0);
		dialogBtn0.setOnClickListener(btn0ClickListener);
		dialogBtn1.setText(btn_1);
		dialogBtn1.setOnClickListener(btn1ClickListener);

		bindDialog = new BindDialog(this, R.style.NobackDialog);
		bindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					bindDialog.dismiss();
					MilkingApplication.getInstance().bleService.disconnect();
					return true;
				}
				return false;
			}
		});
		bindDialog.setCanceledOnTouchOutside(false);
		bindDialog.show();
		v.startAnimation(anim_dialog_in);
		Window dialogWindow = bindDialog.getWindow();
		dialogWindow.setContentView(v);
		dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams layoutParams = bindDialog.getWindow().getAttributes();
		layoutParams.dimAmount = 0.55f;
		bindDialog.getWindow().setAttributes(layoutParams);
		bindDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * A non-static inner AlertDialog subclass that only forwards to the parent constructors. It
	 * keeps a reference to the enclosing activity, and its window content is replaced after
	 * show().
	 */
	public class BindDialog extends AlertDialog {

		protected BindDialog(Context context, boolean cancelable,
				DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		protected BindDialog(Context context, int theme) {
			super(context, theme);
		}

		protected BindDialog(Context context) {
			super(context);
		}

	}

}
