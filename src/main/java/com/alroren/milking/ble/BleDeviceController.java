/*
 * Manages the one BLE link to the device: scanning, connecting, disconnecting, finding the notify
 * and write characteristics, and queuing outgoing bytes. Scan, connect, disconnect and discover
 * re-read the IBle handle from the application first. The expected order is connect(address), then
 * discover(), then write(). connect stores deviceAddress and discover fills
 * writeGattCharacteristic, and both are needed before anything is sent. disconnect empties the
 * address and posts DevdisConnectedEvent on the default EventBus. A scan stops itself after 2.5 s
 * through ScanStopTask.
 */
package com.alroren.milking.ble;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.landatia.sdk.ble.BleGattCharacteristic;
import com.landatia.sdk.ble.BleGattService;
import com.landatia.sdk.ble.IBle;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;

public class BleDeviceController {
    MilkingApplication application;
    public String deviceSn;
    /**
     * Refreshed from application.getIBle() by scan, connect, disconnect and discover, and read by
     * ScanStopTask.
     */
    IBle ble;
    public boolean initialized;
    public long lastActiveTime;
    public boolean autoReconnect = true;
    public String deviceCode;
    public String bindCode;
    public String deviceVersion;
    public String deviceSerial;
    public String deviceModel;
    public String firmwareVersion;
    public String deviceName;


    public BleDeviceController(MilkingApplication application) {
        this.application = application;
        ble = this.application.getIBle();
    }

    public void getIBleDP() {

    }

    public boolean scanning = false;

    /**
     * Sets scanning before checking the adapter and clears it again if there is no handle or the
     * adapter is off, so the flag stays true only when a scan has started.
     */
    public void scanLeDevice() {
        ble = application.getIBle();
        scanning = true;
        if (ble != null && ble.adapterEnabled()) {
            scanHandler.postDelayed(new ScanStopTask(this), 2500);
            ble.startScan();
        } else {
            scanning = false;
        }
    }

    /**
     * Created on the thread that constructs the controller, so ScanStopTask runs on that thread's
     * looper.
     */
    private Handler scanHandler = new Handler();

    public boolean connecting = false;
    public boolean autoConnect = true;

    private final BroadcastReceiver bleStateReceiver = new BleStateReceiver(this);

    /**
     * Synchronized so two callers cannot both pass the connecting check. While a connect is
     * pending, a call only arms a one-shot 3 s reset timer (one at a time) and does not connect.
     * Otherwise it closes the link to the old address, resets the application's policy, stores the
     * new address and requests the connection.
     */
    public synchronized void connect(String btAddress) {
        ble = application.getIBle();
        if (scanning) {
            scanning = false;
            ble.stopScan();
        }

        if (connecting) {
            if (reconnectTimer == null) {
                reconnectTimer = new Timer();
                reconnectTimer.schedule(new ReconnectResetTask(this), 3000);
            }

        } else {
            if (ble != null && ble.adapterEnabled()) {
                // deviceAddress still holds the previous device here, so this closes the old link
                // before the new address replaces it.
                ble.disconnect(deviceAddress);
                connecting = true;

                MilkingApplication.getInstance().resetBlePolicy();
                deviceAddress = btAddress;
                boolean ok = ble.requestConnect(btAddress);
                // A refused request clears connecting so a later call can try again; deviceAddress
                // keeps the new value.
                if (!ok)
                    connecting = false;
            } else
                connecting = false;
        }
    }

    /**
     * Non-null while a ReconnectResetTask is pending; the task sets it back to null, which lets a
     * later connect arm a new one.
     */
    Timer reconnectTimer = null;


    /**
     * Acts only when the adapter is on. Emptying deviceAddress makes writeCharacteristic and every
     * BleCommandSender guard stop sending.
     */
    public void disconnect() {
        ble = application.getIBle();
        if (ble != null && ble.adapterEnabled()) {
            ble.disconnect(deviceAddress);

            MilkingApplication.getInstance().bleConnection.notifyEnabled = false;
            MilkingApplication.getInstance().bleConnection.connecting = false;
            deviceAddress = "";
            MilkingApplication.getInstance().resetBlePolicy();
            EventBus.getDefault().post(new DevdisConnectedEvent());
        }
    }


    /**
     * Clears both characteristic references, then compares each characteristic's upper-cased UUID
     * with the two constants, requesting notifications on the notify match. Returns true only when
     * both were found.
     */
    public boolean discover() {
        ble = application.getIBle();
        boolean ok = false;
        if (ble != null && ble.adapterEnabled()) {
            notifyCharacteristic = null;
            writeGattCharacteristic = null;
            List<BleGattService> services = ble.getServices(deviceAddress);
            if (services != null) {
                for (BleGattService service : services) {
                    List<BleGattCharacteristic> chars = service.getCharacteristics();
                    if (chars != null) {
                        for (BleGattCharacteristic character : chars) {
                            String uuid = character.getUuid().toString().toUpperCase();
                            if (notifyCharUuid.equals(uuid)) {
                                notifyCharacteristic = character;
                                ble.requestCharacteristicNotification(deviceAddress, notifyCharacteristic);
                            } else if (writeCharUuid.equals(uuid)) {
                                writeGattCharacteristic = character;
                            }
                        }
                    }
                }
            }
            ok = notifyCharacteristic != null && writeGattCharacteristic != null;
            if (!ok) {
                Log.e("Ble Characteristic:", "notifyCharacteristic or writeCharacteristics == null!");
            }
        }

        return ok;
    }

    /**
     * FIFO of packets of at most 20 bytes; write fills it and each writeCharacteristic call
     * removes one packet.
     */
    Queue<byte[]> writeQueue = new LinkedList<>();

    /**
     * write data by queue
     */
    public synchronized void write(byte[] data) {
        // Null data is ignored, and frames of 20 bytes or less are queued whole.
        if (data == null) {
            return;
        }
        Log.e("Ble write data", BleUtils.bytesToHexString(data));
        // 分包发送数据
        if (data.length <= 20) {
            writeQueue.offer(data);
        } else {
            // Example: 45 bytes give count 2 and mod 5, so packets of 20, 20 and 5 bytes are
            // queued in order.
            int count = data.length / 20;
            int mod = data.length % 20;
            for (int i = 0; i < count; i++) {
                byte[] bytes = new byte[20];
                for (int j = 0; j < bytes.length; j++) {
                    bytes[j] = data[j + i * 20];
                }
                writeQueue.offer(bytes);
            }
            if (mod != 0) {
                byte[] bytes = new byte[mod];
                for (int k = 0; k < bytes.length; k++) {
                    bytes[k] = data[k + count * 20];
                }
                writeQueue.offer(bytes);
            }
        }
        // Sends only the head packet; the rest stay in writeQueue until writeCharacteristic is
        // called again.
        writeCharacteristic();
    }

    BleGattCharacteristic notifyCharacteristic;
    BleGattCharacteristic writeGattCharacteristic;

    // Notify UUID: 0000FFE4-0000-1000-8000-00805F9B34FB
    // Write UUID: 0000FFE9-0000-1000-8000-00805F9B34FB
    public static String notifyCharUuid = "0000FFE4-0000-1000-8000-00805F9B34FB";
    /**
     * Both constants must stay upper case, because discover upper-cases the characteristic UUID
     * before calling equals.
     */
    public static String writeCharUuid = "0000FFE9-0000-1000-8000-00805F9B34FB";


    /**
     * Sends through the application's bleInterface rather than the ble field. Returns false when
     * the address or the queue is empty, otherwise the result of the write request.
     */
    public synchronized boolean writeCharacteristic() {
        boolean ret = false;
        if (TextUtils.isEmpty(deviceAddress)) {
            Log.e("Ble writeCharacteristic", "adress null");
        } else if (writeQueue.isEmpty()) {
            Log.e("Ble writeCharacteristic", "queue isEmpty");
        } else {
            byte[] data = writeQueue.poll();
            writeGattCharacteristic.setValue(data);
            ret = MilkingApplication.getInstance().bleInterface.requestWriteCharacteristic(deviceAddress, writeGattCharacteristic, "");
        }
        return ret;
    }


    /**
     * Empty or null means no device; set by connect, emptied by disconnect.
     */
    public String deviceAddress;

    public boolean notifyEnabled;

    public Long lastConnectTime;
    public Long syncType;

    /**
     * True as soon as connect stores an address, even before the connection completes.
     */
    public boolean bleDevIsBind() {
        if (TextUtils.isEmpty(deviceAddress)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * False when bleInterface is missing, otherwise the adapter's enabled state.
     */
    public boolean bleIsEnable() {
        return bleisSupport() ? MilkingApplication.getInstance().bleInterface.adapterEnabled() : false;
    }

    public boolean bleisSupport() {
        return MilkingApplication.getInstance().bleInterface != null;
    }


}
