package com.landatia.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the BLE SDK (com.landatia.sdk.ble) and the milk machine behind it. There is no
 * radio: one machine is always in range, named by the setting "ble.device" ("address,name"), and
 * MilkMachine answers what is written to it. Every answer is a broadcast sent through the
 * Context on the main looper, as the SDK's broadcast contract (IBle) describes.
 */
public class StandInBle implements IBle {

    static final UUID NOTIFY = UUID.fromString("0000FFE4-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FFE9-0000-1000-8000-00805F9B34FB");

    private static final List<byte[]> FRAMES = Collections.synchronizedList(new ArrayList<byte[]>());

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String address;
    private final String name;
    private final MilkMachine machine;
    private final List<BleGattService> services = Arrays.asList(
            new BleGattService(new BleGattCharacteristic(NOTIFY)),  // service FFE0
            new BleGattService(new BleGattCharacteristic(WRITE)));  // service FFE5
    private boolean connected;
    private boolean notifying;

    public StandInBle(Context context) {
        this.context = context;
        String[] device = System.getProperty("ble.device", "00:11:22:33:44:55,Tv221u-Milk-0001").split(",", 2);
        address = device[0].trim().toUpperCase();
        name = device.length > 1 ? device[1].trim() : "Tv221u-Milk-0001";
        machine = new MilkMachine(this, address, System.getProperty("ble.firmware", "3.2.0.0"));
        FRAMES.clear();
    }

    /** Every whole frame the machine was sent since this object was made, as it was sent. */
    public static List<byte[]> written() {
        return FRAMES;
    }

    @Override
    public boolean adapterEnabled() {
        return true;
    }

    /** The machine advertises only while nothing is connected to it. */
    @Override
    public synchronized void startScan() {
        if (connected) {
            return;
        }
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[Math.max(62, nameBytes.length + 5)];
        record[0] = 2;
        record[1] = 0x01;  // flags
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;  // complete local name
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        send(intent(DEVICE_FOUND)
                .putExtra(EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
                .putExtra(EXTRA_RSSI, -60)
                .putExtra(EXTRA_SCAN_RECORD, record), 0);
    }

    @Override
    public void stopScan() {
    }

    /** Connects and discovers the services at once; another address times out after 10 s. */
    @Override
    public synchronized boolean requestConnect(String address) {
        if (this.address.equalsIgnoreCase(address)) {
            connected = true;
            notifying = false;
            machine.connected();
            send(intent(GATT_CONNECTED), 0);
            send(intent(SERVICE_DISCOVERED), 0);
        } else {
            send(intent(REQUEST_FAILED)
                    .putExtra(EXTRA_REQUEST, BleRequest.RequestType.CONNECT_GATT)
                    .putExtra(EXTRA_REASON, BleRequest.FailReason.TIMEOUT.ordinal()), 10000);
        }
        return true;
    }

    @Override
    public synchronized void disconnect(String address) {
        if (connected && this.address.equalsIgnoreCase(address)) {
            connected = false;
            notifying = false;
            send(intent(GATT_DISCONNECTED), 0);
        }
    }

    @Override
    public synchronized List<BleGattService> getServices(String address) {
        return connected && this.address.equalsIgnoreCase(address) ? services : null;
    }

    @Override
    public synchronized boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic) {
        if (getServices(address) == null || !NOTIFY.equals(characteristic.getUuid())) {
            return false;
        }
        notifying = true;
        send(intent(CHARACTERISTIC_NOTIFICATION).putExtra(EXTRA_UUID, NOTIFY.toString()), 0);
        return true;
    }

    @Override
    public synchronized boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
        if (getServices(address) == null || !WRITE.equals(characteristic.getUuid())
                || characteristic.getValue() == null) {
            return false;
        }
        byte[] value = characteristic.getValue().clone();
        send(intent(CHARACTERISTIC_WRITE).putExtra(EXTRA_UUID, WRITE.toString()), 0);
        machine.receive(value);
        return true;
    }

    void keep(byte[] frame) {
        FRAMES.add(frame);
    }

    /** Sends a frame from the machine as notifications of at most 20 bytes each. */
    synchronized void notifyValue(byte[] frame) {
        if (!notifying) {
            return;
        }
        for (int i = 0; i < frame.length; i += 20) {
            send(intent(CHARACTERISTIC_CHANGED)
                    .putExtra(EXTRA_UUID, NOTIFY.toString())
                    .putExtra(EXTRA_VALUE, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20))), 0);
        }
    }

    private Intent intent(String action) {
        return new Intent(action).putExtra(EXTRA_ADDRESS, address);
    }

    private void send(final Intent intent, long delay) {
        intent.setPackage(context.getPackageName());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        }, delay);
    }
}
