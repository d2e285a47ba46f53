/*
 * Base screen that, on each resume, checks the application's shared Bluetooth objects: it shows a
 * long toast if either is missing, otherwise asks the system to turn on a disabled adapter with
 * request code 1.
 */
package com.alroren.milking.ui.Base;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;

public class BleActivity extends MilkingBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Runs every time the screen returns to the foreground, so the enable prompt repeats until
	 * Bluetooth is on; this class does not override onActivityResult.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 检查蓝牙接口、BLE连接接口是否初始化成功 检查buletooth设备适配器是否开启
		 */

		if (MilkingApplication.getInstance().getIBle() == null
				|| MilkingApplication.getInstance().bleService == null) {
			// 蓝牙服务初始化失败
			Toast.makeText(getApplicationContext(), "蓝牙服务初始化失败！蓝牙设备或android系统版本不支持",
					Toast.LENGTH_LONG).show();
		} else if (!MilkingApplication.getInstance().bleService.bleIsEnable())
			// 请求打开buletooth
			startActivityForResult(new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);

	}
}
