/*
 * Keeps the connection state for one BLE device and talks to it through the IBle object held by
 * the application. scanLeDevice runs a five-second scan. connect stops any scan and opens a single
 * connection, and disconnect ends it. discover finds the notify and write characteristics that
 * write needs, and adress stays set from connect until disconnect. write splits outgoing data into
 * 20-byte chunks and queues them, and writeCharacteristic sends them one at a time. updateTemp
 * waits until temperature changes settle, then hands the set temperature to StoreDataService.
 */
package com.alroren.milking.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.StopScanEvent;
import com.alroren.milking.service.StoreDataService;
import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleGattService;
import com.landatia.sdk.ble.IBle;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙connect ,scan , write ,discover service
 */
@SuppressWarnings("ALL")
public class IMBleService {

    MilkingApplication app;

    public String name;
    /**
     * Address of the current device, set by connect and emptied by disconnect; writes, discovery
     * and bleDevIsBind all depend on it.
     */
    public String adress;
    public String sn;
    public String mcuId;
    public String sign;
    /**
     * 标记是否自动连接
     */
    public boolean autoLink = false;

    /**
     * 蓝牙连接状态标志;
     */
    public boolean connectStatus;

    public boolean isDisConnected = false;

    /**
     * 是否正在扫描
     */
    public boolean isScannig = false;
    /**
     * 是否正在连接
     */
    public boolean isConnecting = false;

    // 从设备里面获取
    public String Protocol_Version;
    public String HardWare_Version;
    public String SoftWare_Version;
    /**
     * Starts true; nothing shown here reads or changes it.
     */
    public boolean getVersion = true;

    public int tempSetStatus;
    public int noteItems;
    public long rechargeMl;
    public long chargeUsedMl;
    public Long chargeTotalMl;
    public Long chargeDueTime;
    public boolean charge;
    public String chargeId;

    // 消息队列
    Queue<byte[]> queue = new LinkedList<byte[]>();
    /**
     * discover compares these with uppercased UUID strings, so they must stay in upper case to
     * match.
     */
    public static String UUID_KEY_Notify = "0000FFE4-0000-1000-8000-00805F9B34FB";
    public static String UUID_KEY_WRITE = "0000FFE9-0000-1000-8000-00805F9B34FB";
    BleGattCharacteristic notifyCharacteristic;
    public BleGattCharacteristic writeCharacteristics;
    IBle ble;

    /**
     * Counts the seconds the temperature thread has waited since the last updateTemp call.
     */
    public int TempUpdateFlag;
    public Thread TempUpdateThread;

    /**
     * Debounces temperature saves. A call made while the thread is alive only resets the counter
     * on the application's bleService to 0, which restarts the wait. Otherwise a new thread is
     * started; it counts 0 to 6 with one-second sleeps, about six seconds in total, then starts
     * StoreDataService with devSetWaterTempreture.
     */
    public synchronized void updateTemp() {
        if (TempUpdateThread != null && TempUpdateThread.isAlive()) {
            MilkingApplication.getInstance().bleService.TempUpdateFlag = 0;
            return;
        }
        TempUpdateThread = null;
        TempUpdateFlag = 0;
        TempUpdateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // The counter is read and incremented under the same lock that updateTemp
                    // holds, so a reset cannot fall between the check and the increment.
                    synchronized (IMBleService.this) {
                        if (TempUpdateFlag > 5) {
                            TempUpdateThread = null;
                            break;
                        }
                        TempUpdateFlag++;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                int temperature = MilkingApplication.getInstance().devSetWaterTempreture;
                intent.putExtra("temperature", temperature);
                intent.putExtra("storeDataType", StoreDataService.StoreDataType.temperatureUpdate.code);
                intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
                MilkingApplication.getInstance().startService(intent);
                TempUpdateFlag = 0;
            }
        });
        TempUpdateThread.start();
    }


    public IMBleService(MilkingApplication myApplication) {
        app = myApplication;
        ble = app.getIBle();
    }

    /**
     * 扫描BLE设备
     */
    public void scanLeDevice() {
        // The IBle instance is fetched again on every call, so the latest one held by the
        // application is used.
        ble = app.getIBle();
        isScannig = true;
        if (ble != null && ble.adapterEnabled()) {
            // After five seconds the scan is stopped and StopScanEvent is posted, but only if
            // isScannig is still true; connect clears it first so the stop is not repeated.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {// 5秒后执行
                    if (isScannig) {
                        isScannig = false;
                        ble.stopScan();
                        EventBus.getDefault().post(new StopScanEvent());
                    }
                }
            }, 5000);
            ble.startScan();
        } else {// 蓝牙不可用
            isScannig = false;
        }
    }

    public boolean isConfig = false;

    /**
     * 连接ble设备
     */
    public synchronized void connect(String address, boolean isConfig) {
        // The flag is stored even when the connect request is then dropped.
        this.isConfig = isConfig;
        ble = app.getIBle();
        if (isScannig) {
            isScannig = false;
            ble.stopScan();
            EventBus.getDefault().post(new StopScanEvent());
        }
        // A call that arrives while a connection attempt is running is dropped. A single 3-second
        // timer then clears isConnecting, so a later call can go ahead.
        if (isConnecting) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            isConnecting = false;
                            timer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);
            }
        } else {
            if (ble != null && ble.adapterEnabled()) {
                // 如果已有链接，先断开原有连接
                if (!TextUtils.isEmpty(adress)) {
                    ble.disconnect(adress);// 断开连接
                }
                isConnecting = true;
                MilkingApplication.getInstance().resetBlePolicy();
                adress = address;
                // adress is set before the request, so it keeps the new address even if
                // requestConnect returns false and only isConnecting is cleared.
                if (!ble.requestConnect(adress)) {
                    isConnecting = false;
                }
            } else {// 蓝牙不可用
                isConnecting = false;
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // The flag is set even when the adapter is off, although the other state is then left as
        // it was.
        isDisConnected = true;
        ble = app.getIBle();
        if (ble != null && ble.adapterEnabled()) {
            ble.disconnect(adress);// 断开连接
            MilkingApplication.getInstance().bleService.connectStatus = false;
            MilkingApplication.getInstance().bleService.isConnecting = false;
            adress = "";
            MilkingApplication.getInstance().resetBlePolicy();
            EventBus.getDefault().post(new DevdisConnectedEvent());
        }
    }

    /**
     * 获取IBleDP对应的service和中的notifycharacteristic和writecharacteristics
     *
     * @return 返回是否成功
     */
    public boolean discover() {
        boolean ret = false;
        ble = app.getIBle();
        if (ble != null && ble.adapterEnabled()) {
            // Both characteristics are cleared first, so ones from an earlier device cannot
            // survive a failed search.
            notifyCharacteristic = null;
            writeCharacteristics = null;
            List<BleGattService> services = ble.getServices(adress);
            if (services != null) {
                for (BleGattService service : services) {
                    List<BleGattCharacteristic> characteristics = service
                            .getCharacteristics();
                    if (characteristics != null) {
                        for (BleGattCharacteristic chara : characteristics) {
                            String uuid = chara.getUuid().toString().toUpperCase();
                            if ((UUID_KEY_Notify.equals(uuid))) {
                                notifyCharacteristic = chara;
                                // Notification is requested as soon as the notify characteristic
                                // is found, inside the search loop.
                                ble.requestCharacteristicNotification(adress,
                                        notifyCharacteristic);
                            } else if (UUID_KEY_WRITE.equals(uuid)) {
                                writeCharacteristics = chara;
                            }
                        }
                    }
                }
            }
            // Returns true only when both characteristics were found and the adapter is enabled.
            if (notifyCharacteristic == null || writeCharacteristics == null) {
                Log.e("Ble Characteristic:",
                        "notifyCharacteristic or writeCharacteristics == null!");
            } else {
                ret = true;
            }
        }
        return ret;
    }

    public void getIBleDP() {
    }

    boolean isWriting = false;

    /**
     * 开始向ble设备发送数据，超过20字节时分包加入队列
     *
     * @param value 要发送的数据
     */
    public synchronized void write(byte[] value) {
        // A null value is ignored. An empty array is queued as one empty chunk.
        if (value != null) {
            Log.e("Ble write data", BleUtils.bytesToHexString(value));
            if (value.length <= 20) {
                queue.offer(value);
            } else {
                // Example: 45 bytes gives k=2 and m=5, so chunks of 20, 20 and 5 bytes are queued
                // in order. Exactly 20 bytes takes the branch above as a single chunk.
                int k = value.length / 20;
                int m = value.length % 20;
                for (int i = 0; i < k; i++) {
                    byte[] temp = new byte[20];
                    for (int j = 0; j < 20; j++) {
                        temp[j] = value[i * 20 + j];
                    }
                    queue.offer(temp);
                }

                if (m != 0) {
                    byte[] temp = new byte[m];
                    for (int j = 0; j < m; j++) {
                        temp[j] = value[k * 20 + j];
                    }
                    queue.offer(temp);
                }
            }

            // The send chain is started only when it is idle. Otherwise the new chunks wait behind
            // the ones already queued.
            if (!isWriting) {
                isWriting = true;
                writeCharacteristic();
            }
        }
    }

    /**
     * Sends exactly one queued chunk per call. isWriting goes back to false when a call finds
     * the queue empty or no address set.
     */
    public synchronized boolean writeCharacteristic() {
        boolean ret = false;
        // With no address nothing is polled, so the queue stays as it is and isWriting is cleared.
        if (TextUtils.isEmpty(adress)) {
            Log.e("Ble writeCharacteristic", "adress null");
            isWriting = false;
        } else {
            if (queue.isEmpty()) {
                Log.e("Ble writeCharacteristic", "queue isEmpty");
                isWriting = false;
            } else {
                // Requires discover to have set writeCharacteristics. The write itself goes
                // through the application's mBle, not the ble field.
                writeCharacteristics.setValue(queue.poll());
                StringBuilder stringBuilder = new StringBuilder(
                        writeCharacteristics.getValue().length);
                for (byte byteChar : writeCharacteristics.getValue())
                    stringBuilder.append(String.format("%02X", byteChar));
                String TestString = stringBuilder.toString();
                Log.e("PULL", TestString);
                ret = MilkingApplication.getInstance().mBle.requestWriteCharacteristic(
                        adress, writeCharacteristics, "");
            }
        }
        return ret;
    }

    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private Handler mHandler = new Handler();
    Timer timer = null;

    /**
     * 判断蓝牙是否支持
     *
     * @return 返回boolean值
     */
    public boolean bleisSupport() {
        // Support here means only that the application's mBle is not null.
        boolean ret;
        if (MilkingApplication.getInstance().mBle != null)
            ret = true;
        else
            ret = false;
        return ret;
    }

    /**
     * 判断蓝牙硬件是否可用
     *
     * @return 返回boolean值
     */
    public boolean bleIsEnable() {
        boolean ret;
        if (bleisSupport()) {
            ret = MilkingApplication.getInstance().mBle.adapterEnabled();
        } else
            ret = false;
        return ret;
    }

    /**
     * 判断蓝牙设备是否已绑定
     *
     * @return 已绑定返回true, 否则返回false。
     */
    public boolean bleDevIsBind() {
        // True from connect until disconnect sets adress back to empty.
        return TextUtils.isEmpty(adress) ? false : true;
    }

}
