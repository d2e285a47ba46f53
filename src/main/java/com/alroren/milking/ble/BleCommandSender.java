/*
 * Turns app requests (time sync, one-key milking, record queries, version, status, link,
 * activation, OTA, charge) into device frames and hands them to the shared BLE connection. Most
 * methods read the application's DeviceCommands policy (blePolicyAlt) and BleDeviceController
 * (bleConnection) fresh on every call. They then run the same chain of guards: policy present,
 * controller present, device address non-empty, write characteristic found. At the first failed
 * guard they log a debug line under tag BleIO and return. Only when every guard passes is the
 * frame built and passed to BleDeviceController.write, which splits it into 20-byte packets.
 * Nothing is returned, so a skipped command shows only in the log; because discover sets
 * writeGattCharacteristic, commands sent before discovery completes are dropped.
 */
package com.alroren.milking.ble;

import android.text.TextUtils;
import android.util.Log;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.protocol.BleCommandBuilder;
import com.alroren.milking.ble.protocol.BleProtocol;
import com.alroren.milking.ble.protocol.DeviceCommands;

/**
 * Holds no per-call state; every method reads the application's current policy and connection, so
 * the single instance serves any connected device.
 */
public class BleCommandSender {
    public static BleCommandSender instance;

    /**
     * Creates the shared instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static BleCommandSender getInstance() {
        if (instance == null) {
            synchronized (BleCommandSender.class) {
                if (instance == null) {
                    instance = new BleCommandSender();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the policy's time frame with no argument, leaving the time value to the policy; the
     * overload below passes an explicit timestamp instead.
     */
    public void syncTime() {
        MilkingApplication app = MilkingApplication.getInstance();
        BleDeviceController user = app.bleConnection;
        DeviceCommands localIBleDPOrder = app.blePolicyAlt;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , syncTime");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , syncTime");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , syncTime");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
        else {
            user.write(localIBleDPOrder.getTimeData());
        }
    }

    /**
     * sendTime goes unchanged to getTimeData(long); its unit and byte layout are decided by the
     * policy, not here.
     */
    public void syncTime(long sendTime) {
        MilkingApplication app = MilkingApplication.getInstance();
        BleDeviceController user = app.bleConnection;
        DeviceCommands localIBleDPOrder = app.blePolicyAlt;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , syncTime");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , syncTime");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , syncTime");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
        else {
            user.write(localIBleDPOrder.getTimeData(sendTime));
        }
    }

    /**
     * The account id is handed to getMilkData, which embeds it in the one-key milking frame; guard
     * failures are logged under the onekeyMilk tag.
     */
    public void onekeyMilk(String accountid) {
        DeviceCommands localIBleDPOrder = MilkingApplication.getInstance().blePolicyAlt;
        BleDeviceController user = MilkingApplication.getInstance().bleConnection;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , onekeyMilk");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , onekeyMilk");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , onekeyMilk");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , onekeyMilk");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , onekeyMilk");
        else {
            user.write(localIBleDPOrder.getMilkData(accountid));
        }
    }

    /**
     * Requests milking records through getMilknoteData; no parameters are sent, so what the frame
     * asks for is fixed by the policy.
     */
    public void getMilkNote() {
        MilkingApplication app = MilkingApplication.getInstance();
        BleDeviceController user = app.bleConnection;
        DeviceCommands localIBleDPOrder = app.blePolicyAlt;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , getMilkNote");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , getMilkNote");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , getMilkNote");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , getMilkNote");
        else {
            user.write(localIBleDPOrder.getMilknoteData());
        }
    }

    /**
     * Builds a per-record request from noteid; its guard log lines reuse the getMilkNote tag, so
     * failures appear under that name.
     */
    public void NoteAsk(int noteid) {
        MilkingApplication app = MilkingApplication.getInstance();
        BleDeviceController user = app.bleConnection;
        DeviceCommands localIBleDPOrder = app.blePolicyAlt;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , getMilkNote");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , getMilkNote");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , getMilkNote");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , getMilkNote");
        else {
            user.write(localIBleDPOrder.getNoteAskData(noteid));
        }
    }

    /**
     * Sends the frame from getRatioData; guard failures are logged under the syncMilkinfo tag.
     */
    public void syncMilkinfo() {
        DeviceCommands _IBleDPOrder = MilkingApplication.getInstance().blePolicyAlt;
        BleDeviceController _User = MilkingApplication.getInstance().bleConnection;
        if (_IBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , syncMilkinfo");
        else if (_User == null)
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
        else if (_User == null)
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
        else if (TextUtils.isEmpty(_User.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , syncMilkinfo");
        else if (_User.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , syncMilkinfo");
        else {
            _User.write(_IBleDPOrder.getRatioData());
        }
    }

    /**
     * Does not consult the application policy, so only the three controller guards apply. It
     * builds a fresh BleProtocol time frame and a fresh BleCommandBuilder version frame and sends
     * them concatenated as one write, so the time bytes reach the device ahead of the version
     * query.
     */
    public void getVersion() {
        BleDeviceController localIBleDPOrder = MilkingApplication.getInstance().bleConnection;
        if (localIBleDPOrder == null) {
            Log.d("BleIO", "IMBleService no init , syncTime");
        } else if (TextUtils.isEmpty(localIBleDPOrder.deviceAddress)) {
            Log.d("BleIO", "BleDevAdress no get , syncTime");
        } else if (localIBleDPOrder.writeGattCharacteristic == null) {
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
        } else {
            BleProtocol bleProtocol = new BleProtocol();
            BleCommandBuilder bleCommandBuilder = new BleCommandBuilder();
            byte[] time = bleProtocol.getTimeData();
            byte[] versionbyte = bleCommandBuilder.getVersionData();
            // Example: a 10-byte time frame and a 6-byte version frame give a 16-byte buffer with
            // the version bytes starting at index 10; a total over 20 bytes is split into packets
            // by write.
            byte[] result = new byte[time.length + versionbyte.length];
            System.arraycopy(time, 0, result, 0, time.length);
            System.arraycopy(versionbyte, 0, result, time.length, versionbyte.length);
            localIBleDPOrder.write(result);
        }
    }

    /**
     * Requests system status through getSysStatusData with no parameters; its log lines use the
     * onekeyMilk tag.
     */
    public void getSysStatus() {
        DeviceCommands localIBleDPOrder = MilkingApplication.getInstance().blePolicyAlt;
        BleDeviceController bleDeviceController = MilkingApplication.getInstance().bleConnection;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , onekeyMilk");
        else if (bleDeviceController == null)
            Log.d("BleIO", "IMBleService no init , onekeyMilk");
        else if (TextUtils.isEmpty(bleDeviceController.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , onekeyMilk");
        else if (bleDeviceController.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , onekeyMilk");
        else {
            bleDeviceController.write(localIBleDPOrder.getSysStatusData());
        }
    }

    /**
     * Sends the link-creation frame from getCreatLinkData; guard failures are logged under the
     * syncTime tag.
     */
    public void creatLink() {
        MilkingApplication app = MilkingApplication.getInstance();
        BleDeviceController user = app.bleConnection;
        DeviceCommands localIBleDPOrder = app.blePolicyAlt;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , syncTime");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , syncTime");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , syncTime");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
        else {
            user.write(localIBleDPOrder.getCreatLinkData());
        }
    }

    /**
     * type and accountid go to getSysActiveData unchanged; the policy decides how they are
     * encoded.
     */
    public void getSysActive(int type, String accountid) {
        DeviceCommands localIBleDPOrder = MilkingApplication.getInstance().blePolicyAlt;
        BleDeviceController bleDeviceController = MilkingApplication.getInstance().bleConnection;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , SysActive");
        else if (bleDeviceController == null)
            Log.d("BleIO", "IMBleService no init , SysActive");
        else if (TextUtils.isEmpty(bleDeviceController.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , SysActive");
        else if (bleDeviceController.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , SysActive");
        else {
            bleDeviceController.write(localIBleDPOrder.getSysActiveData(type, accountid));
        }
    }

    /**
     * OTA frames exist only on BleCommandBuilder, so the policy must be that class; any other
     * policy type is logged as "no V3" before the controller is checked.
     */
    public void otaquete(byte[] File, int Flag) {
        DeviceCommands localIBleDPOrder = MilkingApplication.getInstance().blePolicyAlt;
        BleDeviceController bleDeviceController = MilkingApplication.getInstance().bleConnection;
        if (localIBleDPOrder == null) {
            Log.d("BleIO", "IBleDPOrder no init , otareq");
        } else if (!(localIBleDPOrder instanceof BleCommandBuilder)) {
            Log.d("BleIO", "IBleDPOrder no V3 , otareq");
        } else if (bleDeviceController == null) {
            Log.d("BleIO", "IMBleService no init , otareq");
        } else if (TextUtils.isEmpty(bleDeviceController.deviceAddress)) {
            Log.d("BleIO", "BleDevAdress no get , otareq");
        } else if (bleDeviceController.writeGattCharacteristic == null) {
            Log.d("BleIO", "writeCharacteristics no get , otareq");
        } else {
            ((BleCommandBuilder) localIBleDPOrder).getOTAqueteData(File, Flag);
        }
    }

    /**
     * Uses the same BleCommandBuilder requirement as above; the OTA request frame is built from
     * the file bytes, flag and account and written through the controller.
     */
    public void otareq(byte[] File, int Flag, String account) {
        DeviceCommands localIBleDPOrder = MilkingApplication.getInstance().blePolicyAlt;
        BleDeviceController bleDeviceController = MilkingApplication.getInstance().bleConnection;
        if (localIBleDPOrder == null) {
            Log.d("BleIO", "IBleDPOrder no init , otareq");
        } else if (!(localIBleDPOrder instanceof BleCommandBuilder)) {
            Log.d("BleIO", "IBleDPOrder no V3 , otareq");
        } else if (bleDeviceController == null) {
            Log.d("BleIO", "IMBleService no init , otareq");
        } else if (TextUtils.isEmpty(bleDeviceController.deviceAddress)) {
            Log.d("BleIO", "BleDevAdress no get , otareq");
        } else if (bleDeviceController.writeGattCharacteristic == null) {
            Log.d("BleIO", "writeCharacteristics no get , otareq");
        } else {
            bleDeviceController.write(((BleCommandBuilder) localIBleDPOrder).getOTAreqData(File, Flag, account));
        }
    }

    /**
     * recharge, ChargeNumber, idNumber and account are passed straight to getChargeData; no range
     * checks happen here, and guard failures are logged under the syncTime tag.
     */
    public void charge(int recharge, long ChargeNumber, long idNumber, String account) {
        MilkingApplication app = MilkingApplication.getInstance();
        BleDeviceController user = app.bleConnection;
        DeviceCommands localIBleDPOrder = app.blePolicyAlt;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , syncTime");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , syncTime");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , syncTime");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
        else {
            user.write(localIBleDPOrder.getChargeData(recharge, ChargeNumber, idNumber, account));
        }
    }

    /**
     * Sends the getOneKeyAskData frame for the given id; its guard logs reuse the getMilkNote tag.
     */
    public void OneKeyAsk(int id) {
        MilkingApplication app = MilkingApplication.getInstance();
        BleDeviceController user = app.bleConnection;
        DeviceCommands localIBleDPOrder = app.blePolicyAlt;
        if (localIBleDPOrder == null)
            Log.d("BleIO", "IBleDPOrder no init , getMilkNote");
        else if (user == null)
            Log.d("BleIO", "IMBleService no init , getMilkNote");
        else if (TextUtils.isEmpty(user.deviceAddress))
            Log.d("BleIO", "BleDevAdress no get , getMilkNote");
        else if (user.writeGattCharacteristic == null)
            Log.d("BleIO", "writeCharacteristics no get , getMilkNote");
        else {
            user.write(localIBleDPOrder.getOneKeyAskData(id));
        }
    }
}
