/*
 * Sends commands to a Bluetooth LE milking device and records each one in the milking log. Nearly
 * every public method follows one path. It reads the protocol encoder mBleDPOrder and the service
 * bleService from the MilkingApplication singleton, and stops with a debug message if the encoder,
 * the service, its device address or its write characteristic is missing. Otherwise it asks the
 * encoder for a frame, writes that frame through the service, then saves the frame's uppercase hex
 * text with a label. The class holds no instance state, so the application-wide encoder and
 * service are the only shared state, and they must be set before any command can go out.
 * getVersion builds its own encoders instead of using the shared one, and the two OTA methods
 * accept only a BleDPOrderV3 encoder.
 */
package com.alroren.milking.ble;

import android.text.TextUtils;
import android.util.Log;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV1;
import com.alroren.milking.ble.dataprotocol.BleDPOrderV3;
import com.alroren.milking.ble.dataprotocol.IBleDPOrder;
import com.alroren.milking.utils.MilkingLogUtils;

import java.util.ArrayList;

/**
 * 挤奶器请求指令
 */
public class IMMilkingIO {

    /**
     * Holds the one instance that getInstance creates; it stays null until the first getInstance
     * call.
     */
    public static IMMilkingIO mIo;

    public static boolean isWrite = false;

    /**
     * Uses double-checked creation. The unlocked test skips the class lock once the instance
     * exists. The second test, inside the lock, stops two threads that both saw null from each
     * building an instance. The class has no instance fields, so every method acts the same on
     * whichever instance a caller holds.
     */
    public static IMMilkingIO getInstance() {
        if (mIo == null) {
            synchronized (IMMilkingIO.class) {
                if (mIo == null) {
                    mIo = new IMMilkingIO();
                }
            }
        }
        return mIo;
    }

    /**
     * Requests the firmware version without touching the shared encoder. It creates a fresh
     * BleDPOrderV1 and BleDPOrderV3, so it works when mBleDPOrder is null or of either kind. Only
     * the service, its address and its write characteristic are checked here. The encoder check
     * used by the other commands is absent because no shared encoder is read.
     */
    public void getVersion() {
        // Read fresh from the application on each call and kept in a local. The checks and the
        // final write therefore use the same service object even if the application's field is
        // reassigned during the call.
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncTime");
            return;
        }
        // Comes after the null test on the service because reading adress from a null service
        // would throw. TextUtils.isEmpty is true for both null and an empty string, so either case
        // stops the send before any frame is built.
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncTime");
            return;
        }
        // A null write characteristic ends the call before any frame is built or anything is
        // logged. The caller gets no return value or exception to tell it that nothing was sent.
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
            return;
        }
        BleDPOrderV1 bleDPOrderV1 = new BleDPOrderV1();
        BleDPOrderV3 bleDPOrderV3 = new BleDPOrderV3();
        // Uses the V1 encoder's own getTimeData, not the shared encoder's. The time frame is
        // always placed first in the combined buffer.
        byte[] v1 = bleDPOrderV1.getTimeData();
        byte[] v3 = bleDPOrderV3.getVersionData();
        // The buffer is exactly the sum of the two frame lengths. For example, a 10-byte time
        // frame and an 8-byte version frame give an 18-byte buffer, and the version frame starts
        // at offset 10.
        byte[] versionbytes = new byte[v1.length + v3.length];
        System.arraycopy(v1, 0, versionbytes, 0, v1.length);
        // The destination offset v1.length puts the version frame directly after the time frame,
        // with no gap and no overlap. Swapping the two arraycopy offsets would reverse the order
        // the device receives them in.
        System.arraycopy(v3, 0, versionbytes, v1.length, v3.length);
        // Both frames leave in a single write call, so they reach the service together and in this
        // order: time first, then version.
        bleService.write(versionbytes);
        // The capacity is only a starting size. The hex text needs two characters per byte, and
        // the builder grows as needed, so the final string is twice as long as the frame.
        StringBuilder valBuilder = new StringBuilder(versionbytes.length);
        for (byte byteChar : versionbytes) {
            // %02X prints each Byte as two uppercase hex digits and treats a negative byte as
            // unsigned. So (byte) 0x0A prints as 0A and (byte) -1 prints as FF, and the frame
            // {0x0A, (byte) 0xF3} is logged as 0AF3.
            valBuilder.append(String.format("%02X", byteChar));
        }
        String valstr = valBuilder.toString();
        // Saves one entry for the combined frame under the version_get label. The integer argument
        // 1 is the same value passed by every log call in this class.
        MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.version_get));
    }

    /**
     * 水量校准
     *
     * @param dangwei 档位
     */
    public void calibration_group(int dangwei, ArrayList<Integer> models, ArrayList<Integer> jingliu) {
        // Both shared objects are copied into locals before any check. The null tests and the
        // later encode and write therefore act on the same encoder and service, even if
        // MilkingApplication's fields change meanwhile.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        // The encoder is tested first in this method. When several pieces are missing, only the
        // first failing check logs a message, so the order of the checks decides which message
        // appears.
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , setLock");
            return;
        }
        // Must come before the address and characteristic checks, because both of those read
        // fields of bleService.
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , setLock");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , setLock");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , setLock");
            return;
        }

        // dangwei, models and jingliu are handed to the encoder unchanged. This method checks
        // neither their ranges nor whether either list is null, empty, or of a different length
        // from the other.
        byte[] val = bleDPOrder.getCalibrationGroupData(dangwei, models, jingliu);
        // A null frame from the encoder means nothing is written and nothing is logged, and the
        // caller is not told.
        if (val != null) {
            // The frame is written before it is hex-encoded. The log entry is therefore saved only
            // after write returns; if write throws, no entry is saved.
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Shares the water_calibration label with calibration, so in the log the grouped and
            // single-gear requests can only be told apart by their hex text.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.water_calibration));
        }
    }

    /**
     * 水量校准
     *
     * @param dangwei 档位
     */
    public void calibration(int dangwei, int jingliu) {
        // Same four preconditions as calibration_group, tested in the same order, so a missing
        // encoder is reported ahead of a missing service.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , setLock");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , setLock");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , setLock");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , setLock");
            return;
        }

        // Single-gear form: one dangwei value and one jingliu value are passed unchanged to
        // getCalibrationData, with no range check in this method.
        byte[] val = bleDPOrder.getCalibrationData(dangwei, jingliu);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged under the same water_calibration label that calibration_group uses.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.water_calibration));
        }
    }

    /**
     * 设置锁屏 _start
     */
    public void setLock(boolean islock, int time) {
        // Same precondition order as the calibration methods: encoder, service, address, then
        // write characteristic.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , setLock");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , setLock");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , setLock");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , setLock");
            return;
        }

        // islock and time are passed through as given. This method places no limit on time, so
        // zero or negative values reach the encoder as they are.
        byte[] val = bleDPOrder.getLockSetData(islock, time);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Only frames that were actually handed to write are logged, under the lockscreen_set
            // label.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.lockscreen_set));
        }
    }

    /**
     * 设置锁屏 _end
     */

    /**
     * 获取锁屏 _start
     */
    public void getLock() {
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , setLock");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , setLock");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , setLock");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , setLock");
            return;
        }

        // Takes no arguments, so the query frame depends only on the encoder. The method returns
        // nothing, which means the lock state is not read back here.
        byte[] val = bleDPOrder.getLockGetData();
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.lockscreen_get));
        }
    }

    /**
     * 获取锁屏 _end
     */

    /**
     * 激活 _start
     */
    public void getSysActive(int day, String pwd) {
        // Same four precondition checks as the lock commands, with SysActive in the debug
        // messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , SysActive");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , SysActive");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , SysActive");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , SysActive");
            return;
        }
        // day and pwd go to the encoder as given. A null or empty pwd is not caught here, so how
        // it is handled depends entirely on getSysActiveData.
        byte[] val = bleDPOrder.getSysActiveData(day, pwd);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // The entry holds the whole frame in hex. Anything the encoder placed into the frame
            // from day or pwd therefore ends up in the saved log as well.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.active1));

        }
    }

    /**
     * 激活 _end
     */

    /**
     * 时间同步 _start
     */
    public void syncTime() {
        // Encoder first, then the service, its address and its characteristic, the same order as
        // the other syncTime form.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , syncTime");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncTime");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncTime");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
            return;
        }
        // The no-argument form passes no time value, so the choice of time is left to the
        // encoder's getTimeData().
        byte[] val = bleDPOrder.getTimeData();
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.synctime));
        }
    }

    /**
     * Overload that takes an explicit time. Unlike syncTime(), it also sets oldSyncTime on the
     * application. The long is given to getTimeData(long) unchanged, so its unit and epoch are
     * whatever that method expects.
     */
    public void syncTime(long time) {
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , syncTime");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncTime");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncTime");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
            return;
        }
        // Set after all four checks pass but before the frame is built. So oldSyncTime becomes 1
        // even when the encoder then returns null and nothing is sent. If any check fails, it
        // keeps its previous value.
        MilkingApplication.getInstance().oldSyncTime = 1;
        byte[] val = bleDPOrder.getTimeData(time);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged under the same synctime label as syncTime(), so the log does not show which
            // overload produced an entry except through the hex.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.synctime));
        }
    }

    /**
     * 时间同步 _end
     */

    /**
     * 创建链接 _start
     */
    public void creatLink() {
        // Unlike the methods above, this one checks the service, address and characteristic before
        // the encoder. All four must still pass; only which failure is logged first differs.
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncTime");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncTime");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
            return;
        }
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , creatLink");
            return;
        }
        // Nothing in this class gates any other command on this one having run first. Callers must
        // keep any order the device needs themselves.
        byte[] val = bleDPOrder.getCreatLinkData();
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.creat_link));
        }
    }

    /**
     * 创建链接 _end
     */

    /**
     * 挤奶记录同步 _start
     */
    public void getMilkNote() {
        // Follows the creatLink check order, with the service tested before the encoder.
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getMilkNote");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getMilkNote");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getMilkNote");
            return;
        }
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , getMilkNote");
            return;
        }
        // Takes no arguments and returns nothing. The acknowledgements OneKeyAsk and NoteAsk are
        // separate calls that this method does not make.
        byte[] val = bleDPOrder.getMilknoteData();
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.syncnote));
        }
    }

    /**
     * 挤奶记录同步 _end
     */

    /**
     * 同步一键挤奶记录应答 _start
     */
    public void OneKeyAsk(int id) {
        // Checks the service first and the encoder last, as creatLink does. The debug messages for
        // the first three checks carry the getMilkNote text.
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getMilkNote");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getMilkNote");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getMilkNote");
            return;
        }
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , OneKeyAsk");
            return;
        }
        // id is passed to the encoder unchanged. This method keeps no record of ids already
        // acknowledged, so a repeated id is sent again just as given.
        byte[] val = bleDPOrder.getOneKeyAskData(id);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged under onekey_ack, which is distinct from the syncnote_ack label used by
            // NoteAsk.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.onekey_ack));
        }
    }

    /**
     * 同步一键挤奶记录应答 _end
     */

    /**
     * 同步挤奶记录应答 _start
     */
    public void NoteAsk(int id) {
        // Same check order and messages as OneKeyAsk, apart from the encoder message.
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getMilkNote");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getMilkNote");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getMilkNote");
            return;
        }
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , NoteAsk");
            return;
        }
        // Same shape as OneKeyAsk but goes through getNoteAskData. The two acknowledgement kinds
        // differ only in the encoder method and the log label.
        byte[] val = bleDPOrder.getNoteAskData(id);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.syncnote_ack));
        }
    }

    /**
     * 同步挤奶记录应答 _end
     */

    /**
     * 状态转变指令 _start
     * milkvolum 挤奶量
     */
    public void charge(int modelstatus, long milkvolum, long milktime, String milkdate) {
        // Service, address and characteristic are checked before the encoder. A missing encoder is
        // reported only when the service side is complete.
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncTime");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncTime");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncTime");
            return;
        }
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , charge");
            return;
        }
        // All four values go to the encoder as given. milkvolum and milktime arrive as long, and
        // milkdate as text; this method neither range-checks the numbers nor parses or validates
        // the date string.
        byte[] val = bleDPOrder.getChargeData(modelstatus, milkvolum, milktime, milkdate);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged under the charge label whatever modelstatus is, so different state changes
            // are told apart in the log only by their hex text.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.charge));
        }
    }

    /**
     * 状态转变指令 _end
     */

    /**
     * 同步奶量比例 _start
     */
    public void syncMilkinfo() {
        // The encoder is tested before the service, so a missing encoder is the message reported
        // when both are absent.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncMilkinfo");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncMilkinfo");
            return;
        }
        // Takes no arguments; the ratio request frame depends only on the encoder.
        byte[] val = bleDPOrder.getRatioData();
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged under syncratio, the same label syncMilkDefaultInfo uses.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.syncratio));
        }
    }

    /**
     * 同步奶量比例 _end
     */

    /**
     * 设置温水温度 _start
     */
    public void setWaterTemp(int temp) {
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncMilkinfo");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncMilkinfo");
            return;
        }
        // temp is passed unchanged to getWaterTempData, and no range is enforced here.
        byte[] val = bleDPOrder.getWaterTempData(temp);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged under watertemp_set only after the frame has been written.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.watertemp_set));
        }
    }

    /**
     * 设置温水温度 _end
     */

    /**
     * 设置水流量 _start
     */
    public void setWater(int water) {
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncMilkinfo");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncMilkinfo");
            return;
        }
        // water is passed unchanged to getWaterSetData, with no bound checked in this method.
        byte[] val = bleDPOrder.getWaterSetData(water);
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged under the water_setting1 label.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.water_setting1));
        }
    }

    /**
     * 同步奶量比例 _start
     */
    public void syncMilkDefaultInfo() {
        // Same encoder-first check order as syncMilkinfo.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , syncMilkinfo");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , syncMilkinfo");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , syncMilkinfo");
            return;
        }
        // Makes the same getRatioData call and uses the same syncratio label as syncMilkinfo. From
        // this class's side the two methods send and log identical frames.
        byte[] val = bleDPOrder.getRatioData();
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.syncratio));
        }
    }

    /**
     * 同步奶量比例 _end
     */

    /**
     * 一键挤奶 _start
     */
    public void onekeyMilk(String powerpwd) {
        // Encoder first, then the service, its address and its characteristic, with onekeyMilk in
        // the messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , onekeyMilk");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , onekeyMilk");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , onekeyMilk");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , onekeyMilk");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , onekeyMilk");
            return;
        }
        // powerpwd goes into the encoder unchanged. A null or empty value is not rejected here.
        byte[] val = bleDPOrder.getMilkData(powerpwd);
        if (val != null) {
            // Here the hex text is built before the write, the reverse of most methods in this
            // class. The entry is still saved only if write returns normally, because the log call
            // comes after it.
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            bleService.write(val);
            // Logged under the onekey label.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.onekey));
        }
    }

    /**
     * 一键挤奶 _end
     */

    /**
     * 和温水 _start
     */
    public void hewenshui(String hewenshuipwd) {
        // Same check sequence as onekeyMilk, with hewenshui in the messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , hewenshui");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , hewenshui");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , hewenshui");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , hewenshui");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , hewenshui");
            return;
        }
        // hewenshuipwd is handed to getHewenshuiData as given.
        byte[] val = bleDPOrder.getHewenshuiData(hewenshuipwd);
        if (val != null) {
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // As in onekeyMilk, the write comes after the hex text is built and before the log
            // entry is saved.
            bleService.write(val);
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.hewenshui));
        }
    }

    /**
     * 和温水 _end
     */


    /**
     * 自清洗 _start
     */
    public void ziqingxi() {
        // Same check sequence as hewenshui, with ziqingxi in the messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , ziqingxi");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , ziqingxi");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , ziqingxi");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , ziqingxi");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , ziqingxi");
            return;
        }
        // Takes no arguments; the frame depends only on the encoder.
        byte[] val = bleDPOrder.getZiqingxiData();
        if (val != null) {
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // The write again comes between building the hex text and saving the entry, as in the
            // other two commands above.
            bleService.write(val);
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.ziqingxi));
        }
    }

    /**
     * 自清洗 _end
     */

    /**
     * 系统信息 _start
     */
    public void getSysStatus() {
        // Encoder, service, address and characteristic are checked in that order before the status
        // request.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , onekeyMilk");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , onekeyMilk");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , onekeyMilk");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , onekeyMilk");
            return;
        }
        // Takes no arguments. The method returns nothing, so the status itself is not read here.
        byte[] val = bleDPOrder.getSysStatusData();
        if (val != null) {
            bleService.write(val);
            StringBuilder valBuilder = new StringBuilder(val.length);
            for (byte byteChar : val) {
                valBuilder.append(String.format("%02X", byteChar));
            }
			String valstr = valBuilder.toString();
			// Logged under the sysinfo label.
			MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, MilkingApplication.getInstance().getResources().getString(R.string.sysinfo));
		}
    }

    /**
     * 系统信息 _end
     */


    /**
     * ota升级请求
     */
    public void otareq(byte[] ota_bytes, int size, String filename) {
        // Both shared objects are read once, so the type test and the later cast apply to the same
        // encoder instance.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , otareq");
            return;
        }
        // The OTA builders exist only on BleDPOrderV3, so any other encoder, including
        // BleDPOrderV1, ends the call here. The null test comes first so that a missing encoder
        // gets its own message.
        if (!(bleDPOrder instanceof BleDPOrderV3)) //  仅V3协议支持
        {
            Log.d("BleIO", "IBleDPOrder no V3 , otareq");
            return;
        }
        // The service-side checks run only after the encoder has passed the V3 test.
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , otareq");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , otareq");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , otareq");
            return;
        }
        // The cast cannot fail, because the instanceof test above has already passed for this same
        // local.
        BleDPOrderV3 bleDPOrderV3 = (BleDPOrderV3) bleDPOrder;
        // ota_bytes, size and filename pass through unchanged. This method does not compare size
        // with ota_bytes.length.
        byte[] v = bleDPOrderV3.getOTAreqData(ota_bytes, size, filename);
        // The frame is written directly and no log entry is saved, so OTA requests do not appear
        // in the milking log, unlike the other commands.
        bleService.write(v);
    }

    /**
     * ota数据确认请求
     */
    public void otaquete(byte[] data, int num) {
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , otareq");
            return;
        }
        // Same V3-only gate as otareq, and it is again placed after the null test on the encoder.
        if (!(bleDPOrder instanceof BleDPOrderV3)) //  仅V3协议支持
        {
            Log.d("BleIO", "IBleDPOrder no V3 , otareq");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , otareq");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , otareq");
            return;
        }
        // Same characteristic check as otareq, with the otareq text in the message.
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , otareq");
            return;
        }
        BleDPOrderV3 bleDPOrderV3 = (BleDPOrderV3) bleDPOrder;
        bleDPOrderV3.getOTAqueteData(data, num);
    }

    /**
     * 获取音量
     */
    public void getNightVOL() {
        // Encoder first, then the service, its address and its characteristic, with getNightVOL in
        // the messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , getNightVOL");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getNightVOL");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getNightVOL");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getNightVOL");
            return;
        }
        // getNightVOLGetData is called through the IBleDPOrder interface, so unlike the OTA
        // methods this one is not limited to the V3 encoder.
        byte[] v = bleDPOrder.getNightVOLGetData();
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // The label is a literal string rather than a string resource, so it stays the same in
            // every locale.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "获取音量");
        }
    }

    /**
     * 获取亮度
     */
    public void getNightLIGHT() {
        // Same check order as getNightVOL, with getNightLIGHT in the messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , getNightLIGHT");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getNightLIGHT");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getNightLIGHT");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getNightLIGHT");
            return;
        }
        // Also an IBleDPOrder method, so any encoder version is accepted.
        byte[] v = bleDPOrder.getNightLIGHTGetData();
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Literal label, like the other night-light and volume commands.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "获取亮度");
        }
    }

    /**
     * 获取夜光灯
     */
    public void getNightLED() {
        // Same check order, with getNightLED in the messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , getNightLED");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getNightLED");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getNightLED");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getNightLED");
            return;
        }
        // Takes no arguments and returns nothing, so the LED state is not read back here.
        byte[] v = bleDPOrder.getNightLEDGetData();
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "获取夜光灯");
        }
    }

    /**
     * 设置音量
     */
    public void setNightVOL(int vol) {
        // Shares its precondition sequence and debug messages with getNightVOL.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , getNightVOL");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getNightVOL");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getNightVOL");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getNightVOL");
            return;
        }
        // vol is passed unchanged to getNightVOLSetData, with no range check here.
        byte[] v = bleDPOrder.getNightVOLSetData(vol);
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "设置音量");
        }
    }

    /**
     * 设置亮度
     */
    public void setNightLIGHT(int alllig, int baselig) {
        // Shares its precondition sequence and debug messages with getNightLIGHT.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , getNightLIGHT");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getNightLIGHT");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getNightLIGHT");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getNightLIGHT");
            return;
        }
        // alllig and baselig are given in that order to getNightLIGHTSetData, and neither is
        // bounded here. Swapping the two arguments at a call site would swap them in the frame.
        byte[] v = bleDPOrder.getNightLIGHTSetData(alllig, baselig);
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "设置亮度");
        }
    }

    /**
     * 设置夜光灯
     */
    public void setNightLED(int onof) {
        // Shares its precondition sequence and debug messages with getNightLED.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , getNightLED");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , getNightLED");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , getNightLED");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , getNightLED");
            return;
        }
        // onof is an int and is passed as given. This method does not restrict it to two values.
        byte[] v = bleDPOrder.getNightLEDSetData(onof);
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "设置夜光灯");
        }
    }

    /**
     * 自检请求
     */
    public void selfCheck(int isON) {
        // Same four checks as the other commands, with selfCheck in the messages.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , selfCheck");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , selfCheck");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , selfCheck");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , selfCheck");
            return;
        }
        // isON is an int handed to getSelfCheckData unchanged. Whatever values the device accepts
        // are not enforced in this method.
        byte[] v = bleDPOrder.getSelfCheckData(isON);
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "自检");
        }
    }


    /**
     * 水量校准重置
     */
    public void calibrationReturn() {
        // Reuses the selfCheck text in its debug messages, so a failed precondition here logs
        // under that name.
        IBleDPOrder bleDPOrder = MilkingApplication.getInstance().mBleDPOrder;
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleDPOrder == null) //  异常状态空指针
        {
            Log.d("BleIO", "IBleDPOrder no init , selfCheck");
            return;
        }
        if (bleService == null) //  异常状态空指针
        {
            Log.d("BleIO", "IMBleService no init , selfCheck");
            return;
        }
        if (TextUtils.isEmpty(bleService.adress)) //  异常状态空指针
        {
            Log.d("BleIO", "BleDevAdress no get , selfCheck");
            return;
        }
        if (bleService.writeCharacteristics == null) //  异常状态空指针
        {
            Log.d("BleIO", "writeCharacteristics no get , selfCheck");
            return;
        }
        // Takes no arguments. The reset frame depends only on the encoder, and a null result sends
        // and logs nothing.
        byte[] v = bleDPOrder.getCalibrationReturnData();
        if (v != null) {
            bleService.write(v);
            StringBuilder valBuilder = new StringBuilder(v.length);
            for (byte byteChar : v) {
                valBuilder.append(String.format("%02X", byteChar));
            }
            String valstr = valBuilder.toString();
            // Logged with a literal label. It is distinct from the water_calibration resource
            // label used by calibration and calibration_group.
            MilkingLogUtils.saveMilkingLog(MilkingApplication.getInstance().getApplicationContext(), 1, valstr, "水量校准重置");
        }
    }

}
