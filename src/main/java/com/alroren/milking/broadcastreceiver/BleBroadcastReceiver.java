/*
 * Turns broadcasts from the BLE SDK into shared app state and EventBus events. Scan results whose
 * name matches a marker become FindDevEvent posts. Connect failures and disconnects clear the
 * bleService flags on MilkingApplication and post timeout or disconnect events. A successful
 * service discovery marks the link up and starts WriteData2BLEDevService to ask the device for its
 * version. Each notification is logged as hex on the main looper; while bleService.getVersion is
 * set, its bytes pick the V1 or V3 data and order protocol objects. It is then merged by whichever
 * mBleDPData is set, whose listener passes each returned value through datareturn to
 * mBleDPOrder.parse.
 */
package com.alroren.milking.broadcastreceiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.IMDev;
import com.alroren.milking.ble.dataprotocol.BleDPDataV1;
import com.alroren.milking.ble.dataprotocol.BleDPDataV3;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV1;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV3;
import com.alroren.milking.ble.dataprotocol.BleGetOrderListener;
import com.alroren.milking.model.eventpojo.BleDiscoverdEvent;
import com.alroren.milking.model.eventpojo.BleTimeOutEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.FindDevEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.utils.MilkingLogUtils;
import com.landatia.sdk.ble.BleRequest;

import de.greenrobot.event.EventBus;

/**
 * 
 * @ClassName: BleBroadcastReceiver
 * @Description:Ble广播处理类
 */
public class BleBroadcastReceiver extends BroadcastReceiver {
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Dispatches on action strings sent by the com.landatia BLE SDK; each branch reads only
		// the extras that its action carries.
		String action = intent.getAction();
		final Bundle extras = intent.getExtras();
		extras.getString("UUID");
		if ("com.landatia.sdk.ble.not_supported".equals(action)) {//设备不支持Ble
			Toast.makeText(
					MilkingApplication.getInstance(),
					MilkingApplication.getInstance().getResources()
							.getString(R.string.ble_error6), Toast.LENGTH_SHORT).show();
		} else if ("com.landatia.sdk.ble.device_found".equals(action)) {// 搜索到Ble设备
			BluetoothDevice bd = extras
					.getParcelable("DEVICE");
			byte[] datas = extras.getByteArray("SCAN_RECORD");
			// strData is the scan record decoded with the platform default charset; it is read
			// only when the device reports no name.
			String strData = new String(datas);
			if (bd.getName() != null) {
				Log.d("DEV NAME:",bd.getName().toString());
				
				// Only names containing one of three markers are reported, with address and RSSI
				// carried in an IMDev to FindDevEvent subscribers; every other device is ignored.
				if (bd.getName().contains("Tv221u")||bd.getName().contains("alroren")
						|| bd.getName().contains("imMilk")) {
					IMDev tempdev = new IMDev();
					tempdev.name = bd.getName();
					tempdev.adress = bd.getAddress();
					tempdev.rssi = extras.getInt("RSSI");
					EventBus.getDefault()
							.post(new FindDevEvent(tempdev));
				}
			}else{//Android 5.0获取名称为null 从广播中获取
				// Below API 21 a device with a null name is dropped without a look at its scan
				// record.
				if(Build.VERSION.SDK_INT >= 21){
				// Only one of the three markers is searched in the scan record.
				if(!TextUtils.isEmpty(strData)&&strData.contains("Tv221u")){
					IMDev tempdev = new IMDev();
					// The name is up to 16 characters that start at the marker. For example, with
					// the marker at index 5 the name is substring(5, 21).
					tempdev.name = strData.substring(strData.indexOf("Tv221u"), Math.min(strData.indexOf("Tv221u")+16, strData.length()));
					tempdev.adress = bd.getAddress();
					tempdev.rssi = extras.getInt("RSSI");
					EventBus.getDefault()
							.post(new FindDevEvent(tempdev));
				}
				}
			}
		} else if ("com.landatia.sdk.ble.no_bt_adapter".equals(action)) {//蓝牙适配器不可用
			Toast.makeText(
					MilkingApplication.getInstance(),
					MilkingApplication.getInstance().getResources()
							.getString(R.string.ble_error7), Toast.LENGTH_SHORT).show();
		} else if ("com.landatia.sdk.ble.gatt_connected".equals(action)) {// 设备已连接
			// isConnecting is set true here and set false again on a connect failure, a disconnect
			// or a successful discovery below.
			MilkingApplication.getInstance().bleService.isConnecting = true;
		} else if ("com.landatia.sdk.ble.request_failed".equals(action)) {
			// Only failures of the connect or service-discovery requests are handled; a failure of
			// any other request type does nothing.
			if (BleRequest.RequestType.CONNECT_GATT.equals(intent
					.getSerializableExtra("REQUEST"))||BleRequest.RequestType.DISCOVER_SERVICE.equals(intent
					.getSerializableExtra("REQUEST"))) {
				// REASON is compared with enum ordinals, and ordinals are never negative, so a
				// missing extra (default -1) matches none of the three checks.
				if (BleRequest.FailReason.TIMEOUT.ordinal() == intent
						.getIntExtra("REASON", -1)) {
					// Only a timeout shows a toast; the three reasons otherwise share the same
					// effect of clearing autoLink and isConnecting and posting BleTimeOutEvent.
					Toast.makeText(MilkingApplication.getInstance(),
							MilkingApplication.getInstance().getResources().getString(R.string.ble_error8), Toast.LENGTH_SHORT).show();
					MilkingApplication.getInstance().bleService.autoLink = false;
					MilkingApplication.getInstance().bleService.isConnecting = false;
					EventBus.getDefault().post(
							new BleTimeOutEvent());

				}
				if (BleRequest.FailReason.START_FAILED.ordinal() == intent
						.getIntExtra("REASON", -1)) {
					MilkingApplication.getInstance().bleService.autoLink = false;
					MilkingApplication.getInstance().bleService.isConnecting = false;
					EventBus.getDefault().post(
							new BleTimeOutEvent());

				}
				if (BleRequest.FailReason.RESULT_FAILED.ordinal() == intent
						.getIntExtra("REASON", -1)) {
					MilkingApplication.getInstance().bleService.autoLink = false;
					MilkingApplication.getInstance().bleService.isConnecting = false;
					EventBus.getDefault().post(
							new BleTimeOutEvent());
				}
			}
		} else if ("com.landatia.sdk.ble.gatt_disconnected".equals(action)) {// 连接断开
			// On disconnect resetBlePolicy runs first, then all three link flags are cleared
			// before subscribers hear of it.
			MilkingApplication.getInstance().resetBlePolicy();
			MilkingApplication.getInstance().bleService.connectStatus = false;
			MilkingApplication.getInstance().bleService.autoLink = false;
			MilkingApplication.getInstance().bleService.isConnecting = false;
			EventBus.getDefault().post(
					new DevdisConnectedEvent());// 断开连接EventBus提醒
		} else if ("com.landatia.sdk.ble.service_discovered".equals(action)) {
			// discover() decides whether the found services are usable; if not, the user sees an
			// error and the link is dropped instead of marked connected.
			if (MilkingApplication.getInstance().bleService.discover()) {
				MilkingApplication.getInstance().bleService.isConnecting = false;
				MilkingApplication.getInstance().bleService.connectStatus = true;
				EventBus.getDefault().post(
						new BleDiscoverdEvent());// 连接成功EventBus提醒
				// 查询版本号，如果不是配网状态
				MilkingApplication.getInstance().bleService.getVersion = true;
				MilkingApplication.getInstance().sycStep=1;
		
				// While isConfig is set no version request is sent, but getVersion stays true, so
				// the first notification still selects the protocol.
				if (!MilkingApplication.getInstance().bleService.isConfig) {
					Intent sycTime = new Intent();
					sycTime.putExtra("writeDataType",
							WriteData2BLEDevService.WriteBleDevDataType.version.code);
					sycTime.setClass(context,
							WriteData2BLEDevService.class);
					context.startService(sycTime);
				}
			}else{
				Toast.makeText(context, MilkingApplication.getInstance().getResources().getString(R.string.ble_error9), Toast.LENGTH_LONG).show();
				MilkingApplication.getInstance().bleService.disconnect();
			}

		} else if ("com.landatia.sdk.ble.characteristic_read".equals(action)) {
		} else if ("com.landatia.sdk.ble.characteristic_changed".equals(action)) {
			byte[] val = extras.getByteArray("VALUE");
			// Each byte becomes two uppercase hex digits, and %02X prints a negative byte as its
			// unsigned value: the bytes 0x24, 0xC0 give "24C0".
			StringBuilder sb = new StringBuilder(val.length);
			for (byte byteChar : val) {
				sb.append(String.format("%02X", byteChar));
			}
			final String valstr = sb.toString();
			// The log write is queued on the main looper rather than run inline, so it happens
			// after the protocol handling below.
			android.os.Handler hndlr = new android.os.Handler(Looper.getMainLooper());
			hndlr.post(new Runnable() {
			    @Override 
			    public void run() {
			    	MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 2,
							valstr,
							"");
			    }
			});

			// 根据返回数据中的标志字节选择协议版本
			if (MilkingApplication.getInstance().bleService.getVersion) {
				// The first byte matching either flag picks the protocol and clears getVersion, so
				// the choice holds until service discovery sets the flag again; if no byte
				// matches, the next notification is scanned too.
				for (byte dataByte : val) {
					// The byte is sign-extended to int, so 0xC0 becomes 0xFFFFFFC0 and the XOR is
					// zero only on that exact byte; 0x24 has its top bit clear and needs no
					// extension.
					if ((dataByte ^ 0xFFFFFFC0) == 0) {
						MilkingApplication.getInstance().mBleDPData = new BleDPDataV1();
						MilkingApplication.getInstance().mBleDPOrder = new BleDPOrderV1();
						MilkingApplication.getInstance().bleService.getVersion = false;
						break;
					} else if ((dataByte ^ 0x24) == 0) {
						MilkingApplication.getInstance().mBleDPData = new BleDPDataV3();
						MilkingApplication.getInstance().mBleDPOrder = new BleDPOrderV3();
						MilkingApplication.getInstance().bleService.getVersion = false;
						break;
					}

				}

			}
			// The merge runs for every notification, including the one that just selected the
			// protocol.
			MilkingApplication.getInstance().mBleDPData.merge(val,
					new BleGetOrderListener() {

						@Override
						public void getOrder(byte[] value) {
							StringBuilder sb = new StringBuilder(value.length);
							for (byte byteChar : value) {
								sb.append(String.format("%02X", byteChar));
							}
							MilkingApplication
									.getInstance()
									.mBleDPOrder
									.parse(MilkingApplication
											.getInstance()
											.mBleDPData
											.datareturn(value));

						}
					});
		} else if ("com.landatia.sdk.ble.characteristic_write".equals(action)) {
			MilkingApplication.getInstance().bleService.writeCharacteristic();
		} else if ("com.landatia.sdk.ble.characteristic_notification".equals(action)) {
		}
	}

}
