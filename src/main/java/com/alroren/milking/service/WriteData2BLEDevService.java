/*
 * Turns each incoming intent into one command for the milking device. onHandleIntent reads the
 * integer extra "writeDataType" and maps it to a WriteBleDevDataType through getEnum. It then
 * reads that command's own extras, fills in defaults, and calls one small helper. Every helper
 * forwards to the shared IMMilkingIO singleton, so all device state and transport live there.
 * IntentService handles intents one at a time on a worker thread, so commands reach IMMilkingIO in
 * the order they were sent.
 */
package com.alroren.milking.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.IMMilkingIO;
import com.alroren.milking.ble.SyncMilkTip;

import java.util.ArrayList;

public class WriteData2BLEDevService extends IntentService {
    private static final String TAG = WriteData2BLEDevService.class.getSimpleName();

    /**
     * The string passed to super only names the worker thread that IntentService creates.
     */
    public WriteData2BLEDevService() {
        super("com.alroren.milking.service.bluetooth.WriteData2BLEDevService");
    }

    /**
     * Returning null means clients cannot bind; the service only runs through startService
     * intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives 0, which maps to unknow; like testData, it has no case below, so
        // nothing is sent.
        int type = intent.getIntExtra("writeDataType", 0);
        try {
            // getEnum returns null for an unmatched code, and switching on a null enum throws
            // NullPointerException, which the catch block below handles.
            switch (WriteBleDevDataType.getEnum(type)) {
                case timeStamp:
                    long date = intent.getLongExtra("date", 0);
                    // getLongExtra returns 0 when "date" is absent, so a missing or zero date both
                    // use the no-argument syncTime overload.
                    if (date == 0) {
                        writeTimeStamp();
                    } else {
                        writeTimeStamp(date);
                    }
                    break;
                case milkINfo:
                    writeMilkInfo();
                    break;
                case onekeyMilk1:
                    String milkVolum = intent.getStringExtra("milkVolum");
                    // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so
                    // onekeyMilk never gets either.
                    if (TextUtils.isEmpty(milkVolum)) {
                        milkVolum = "60";
                    }
                    writeOnkeyMilk(milkVolum);
                    break;
                case sysStatus:
                    writeSysStatus();
                    break;
                case version:
                    writeVersionGet();
                    break;
                case sysActive:
                    // When "sign" is absent it is null and is passed on unchanged; only isForever
                    // has a default.
                    int isForever = intent.getIntExtra("isForever", 0);
                    String sign = intent.getStringExtra("sign");
                    writeSysActive(isForever, sign);
                    break;
                case creatLink:
                    writeCreatLink();
                    break;
                case getNote:
                    getNote();
                    break;
                case NoteAsk:
                    // NoteAsk and OneKeyAsk both read the same "id" extra, so a caller sets "id"
                    // whichever of the two it requests.
                    int id = intent.getIntExtra("id", 0);
                    NoteAsk(id);
                    break;
                case OneKeyAsk:
                    int OneKeyid = intent.getIntExtra("id", 0);
                    OneKeyAsk(OneKeyid);
                    break;
                case lockset:
                    // With no extras, this sets the lock to true with a time of 30.
                    boolean islock = intent.getBooleanExtra("isLock", true);
                    int locktime = intent.getIntExtra("lockTime", 30);
                    lockset(islock, locktime);
                    break;
                case lockget:
                    lockget();
                    break;
                case calibration_group:
                    int cleanValue = intent.getIntExtra("cleanValue", 120);
                    // getIntegerArrayListExtra returns null when a key is absent, and both lists
                    // go to calibration_group without a null or size check.
                    ArrayList<Integer> key = intent.getIntegerArrayListExtra("key");
                    ArrayList<Integer> value = intent.getIntegerArrayListExtra("value");
                    calibration_group(cleanValue, key, value);
                    break;
                case calibration:
                    int dangwei = intent.getIntExtra("dangwei", 240);
                    int milkValue = intent.getIntExtra("milkValue", 240);
                    calibration(dangwei, milkValue);
                    break;
                case setWaterTemp:
                    int temperature = intent.getIntExtra("temperature", 40);
                    setWaterTemp(temperature);
                    break;
                case charge:
                    // charge reads its mode from the same "isForever" key that sysActive uses, and
                    // an absent "totalMl" or "endTime" is sent as 0.
                    int activemodel = intent.getIntExtra("isForever", 0);
                    long milkvolum = intent.getLongExtra("totalMl", 0);
                    long time = intent.getLongExtra("endTime", 0);
                    String sign1 = intent.getStringExtra("sign");
                    chargetoDev(activemodel, milkvolum, time, sign1);
                    break;
                case setWater:
                    int water = intent.getIntExtra("water", 60);
                    setWater(water);
                    break;
                case hewenshui:
                    String hewenshui = intent.getStringExtra("hewenshui");
                    // Same empty-string guard as the one-key milk case, with the same fallback.
                    if (TextUtils.isEmpty(hewenshui)) {
                        hewenshui = "60";
                    }
                    writeHewenshui(hewenshui);
                    break;
                case ziqingxi:
                    writeZiqingxi();
                    break;
                case getNightVOL:
                    getNightVOL();
                    break;
                case getNightLIGHT:
                    getNightLIGHT();
                    break;
                case getNightLED:
                    getNightLED();
                    break;
                case setNightVOL:
                    int vol = intent.getIntExtra("vol", 100);
                    setNightVOL(vol);
                    break;
                case setNightLIGHT:
                    int light = intent.getIntExtra("light", 50);
                    int digitube = intent.getIntExtra("digitube", 50);
                    setNightLIGHT(light, digitube);
                    break;
                case setNightLED:
                    int led = intent.getIntExtra("led", 100);
                    setNightLED(led);
                    break;
                case selfcheck:
                    // The -1 default marks a missing code, and selfCheck below drops any negative
                    // value, so an intent without "checkCode" sends nothing.
                    int code = intent.getIntExtra("checkCode", -1);
                    selfCheck(code);
                    break;
                case calibration_return:
                    calibrationReturn();
                    break;
            }
        } catch (Exception e) {
            // An unknown type code yields no enum value, so log the raw code instead
            WriteBleDevDataType errorType = WriteBleDevDataType.getEnum(type);
            Log.e(TAG, " errorType=" + (errorType != null ? errorType.name() : String.valueOf(type)), e);
        }
    }

    private void calibrationReturn() {
        IMMilkingIO.getInstance().calibrationReturn();
    }

    private void selfCheck(int code) {
        // Only zero or positive codes are forwarded; for example, -1 returns without touching
        // IMMilkingIO.
        if (code >= 0) {
            IMMilkingIO.getInstance().selfCheck(code);
        }
    }

    private void getNightVOL() {
        IMMilkingIO.getInstance().getNightVOL();
    }

    private void getNightLIGHT() {
        IMMilkingIO.getInstance().getNightLIGHT();
    }

    private void getNightLED() {
        IMMilkingIO.getInstance().getNightLED();
    }

    private void setNightVOL(int vol) {
        IMMilkingIO.getInstance().setNightVOL(vol);
    }

    private void setNightLIGHT(int light, int digitube) {
        IMMilkingIO.getInstance().setNightLIGHT(light, digitube);
    }

    private void setNightLED(int led) {
        IMMilkingIO.getInstance().setNightLED(led);
    }

    /**
     * The intent's isForever, totalMl and endTime extras arrive here as activemodel, milkvolum and
     * time.
     */
    private void chargetoDev(int activemodel, long milkvolum, long time, String sign) {
        IMMilkingIO.getInstance().charge(activemodel, milkvolum, time, sign);
    }

    private void calibration(int dangwei, int milkValue) {
        IMMilkingIO.getInstance().calibration(dangwei, milkValue);
    }

    /**
     * array1 carries the intent's "key" list and array2 its "value" list, in that order.
     */
    private void calibration_group(int cleanValue, ArrayList<Integer> array1, ArrayList<Integer> array2) {
        IMMilkingIO.getInstance().calibration_group(cleanValue, array1, array2);
    }

    private void lockget() {
        IMMilkingIO.getInstance().getLock();
    }

    private void lockset(boolean isOpenLock, int time) {
        IMMilkingIO.getInstance().setLock(isOpenLock, time);
    }

    private void setWaterTemp(int temperature) {
        IMMilkingIO.getInstance().setWaterTemp(temperature);
    }

    private void setWater(int model) {
        IMMilkingIO.getInstance().setWater(model);
    }

    /**
     * The activation request goes to IMMilkingIO.getSysActive with the mode and sign unchanged.
     */
    public void writeSysActive(int isForever, String sign) {
        IMMilkingIO.getInstance().getSysActive(isForever, sign);
    }

    public void writeVersionGet() {
        IMMilkingIO.getInstance().getVersion();
    }

    public void writeCreatLink() {
        IMMilkingIO.getInstance().creatLink();
    }

    public void getNote() {
        IMMilkingIO.getInstance().getMilkNote();
    }

    public void NoteAsk(int id) {
        IMMilkingIO.getInstance().NoteAsk(id);
    }

    public void OneKeyAsk(int id) {
        IMMilkingIO.getInstance().OneKeyAsk(id);
    }

    /**
     * Reached when the intent carries no date or a zero date.
     */
    public void writeTimeStamp() {
        IMMilkingIO.getInstance().syncTime();
    }

    /**
     * Reached only with a non-zero date taken from the "date" extra.
     */
    public void writeTimeStamp(long date) {
        IMMilkingIO.getInstance().syncTime(date);
    }

    public void writeOnkeyMilk(String hewen) {
        IMMilkingIO.getInstance().onekeyMilk(hewen);
    }

    public void writeHewenshui(String hewen) {
        IMMilkingIO.getInstance().hewenshui(hewen);
    }

    public void writeZiqingxi() {
        IMMilkingIO.getInstance().ziqingxi();
    }

    public void writeSysStatus() {
        IMMilkingIO.getInstance().getSysStatus();
    }

    /**
     * Opens the SyncMilkTip activity from the application context, which has no task of its own,
     * so FLAG_ACTIVITY_NEW_TASK must be set or startActivity fails.
     */
    private void rewrite() {
        Intent sycTime = new Intent();
        sycTime.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sycTime.setClass(MilkingApplication.getInstance(), SyncMilkTip.class);
        MilkingApplication.getInstance().startActivity(sycTime);
    }

    public void writeMilkInfo() {
        IMMilkingIO.getInstance().syncMilkinfo();
    }

    public void writeMilkDefaultInfo() {
        IMMilkingIO.getInstance().syncMilkinfo();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Each constant carries the integer that senders put in "writeDataType"; codes run from 0x00
     * to 0x1C with no gaps.
     */
    public enum WriteBleDevDataType {
        unknow(0x00),
        timeStamp(0x01),
        milkINfo(0x02),
        onekeyMilk1(0x03),
        testData(0x04),
        sysStatus(0x05),
        version(0x06),
        sysActive(0x07),
        creatLink(0x08),
        getNote(0x09),
        NoteAsk(0x0A),
        OneKeyAsk(0x0B),
        lockset(0x0C),
        lockget(0x0D),
        calibration_group(0x0E),
        calibration(0x0F),
        setWaterTemp(0x10),
        charge(0x11),
        setWater(0x12),
        hewenshui(0x13),
        ziqingxi(0x14),
        getNightVOL(0x15),
        getNightLIGHT(0x16),
        getNightLED(0x17),
        setNightVOL(0x18),
        setNightLIGHT(0x19),
        setNightLED(0x1A),
        selfcheck(0x1B),
        calibration_return(0x1C);
        public int code;

        WriteBleDevDataType(int code) {
            this.code = code;
        }

        /**
         * Scans values() in order and returns the first match. For example, 0x0C returns lockset,
         * 0 returns unknow, and 0x1D returns null.
         */
        public static WriteBleDevDataType getEnum(int _code) {
            for (WriteBleDevDataType mt : values()) {
                if (mt.code == _code) return mt;
            }
            return null;
        }

    }
}
