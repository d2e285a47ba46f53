/*
 * Builds and reads the first version of the byte frames exchanged with the connected device over
 * BLE. Each outgoing request (time set, the eight-preset ratio table, water temperature, a volume
 * to dispense) starts as a raw payload whose first byte is a command code. A check value from
 * proof is computed on that payload, both pass through dataturn, and the hex text is wrapped
 * between "c0" markers and turned back into bytes. parse checks an incoming frame with isproof,
 * renders it as spaced hex and dispatches on its second byte. It updates shared MilkingApplication
 * state (sycStep, oldSyncTime, device flags and setpoints, bleService fields), posts EventBus
 * events and starts services or activities. A version reply swaps the application's protocol
 * objects for the V2 ones.
 */
package com.alroren.milking.ble.dataprotocol;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.BleUtils;
import com.alroren.milking.ble.SyncMilkTip;
import com.alroren.milking.model.eventpojo.BindDevEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevSetStatusEvent;
import com.alroren.milking.model.eventpojo.DevStatusEvent;
import com.alroren.milking.model.eventpojo.TimeSetAckEvent;
import com.alroren.milking.service.MilkingInfoService;
import com.alroren.milking.service.StoreDataService;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.MilkInitActivity;
import com.alroren.milking.utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Only getTimeData, getRatioData, getWaterTempData, getMilkData and parse hold real logic;
 * getVersionData and getCreatLinkData reuse two of them, and every other builder returns null.
 */
public class BleDPOrderV1 implements IBleDPOrder {

    /**
     * The eight water volumes in ml, in the same order as the getDangwei labels and the
     * getMilkData indexes 0x00 to 0x07. Integer.toHexString gives two digits for each (60 gives
     * "3c", 240 gives "f0"), and only element 0 is copied into the ratio table, so each value must
     * stay below 256.
     */
    private final static byte[] waterVolume60 = BleUtils
            .hexStr2Bytes(Integer.toHexString(60));
    private final static byte[] waterVolume70 = BleUtils
            .hexStr2Bytes(Integer.toHexString(70));
    private final static byte[] waterVolume80 = BleUtils
            .hexStr2Bytes(Integer.toHexString(80));
    private final static byte[] waterVolume90 = BleUtils
            .hexStr2Bytes(Integer.toHexString(90));
    private final static byte[] waterVolume100 = BleUtils
            .hexStr2Bytes(Integer.toHexString(100));
    private final static byte[] waterVolume120 = BleUtils
            .hexStr2Bytes(Integer.toHexString(120));
    private final static byte[] waterVolume180 = BleUtils
            .hexStr2Bytes(Integer.toHexString(180));
    private final static byte[] waterVolume240 = BleUtils
            .hexStr2Bytes(Integer.toHexString(240));


    /**
     * Supplies proof, dataturn and isproof for every frame built or checked here. This is the
     * class's own V1 instance, separate from the mBleDPData field that parse replaces on
     * MilkingApplication.
     */
    private BleDPDataV1 mBleDPData = new BleDPDataV1();

    public BleDPOrderV1() {

    }

    /**
     * Lower bound for milk divided by water, checked in getRatioData and getWaterTempData. For
     * example, 4.5 over 30 gives 0.15 and passes, while 3 over 30 gives 0.1 and is rejected.
     */
    @Override
    public float getMinRatio() {
        return 0.117f;
    }

    /**
     * Upper bound for the same check. It also caps the scaled milk value at 175 for 100 ml (1.75
     * times 100), so the first five presets always fit in one byte.
     */
    @Override
    public float getMaxRatio() {
        return 0.175f;
    }

    /**
     * Eight labels in the same order as the waterVolume constants, so label i corresponds to index
     * i in getMilkData.
     */
    @Override
    public String[] getDangwei() {
        return new String[] { "60ml", "70ml", "80ml", "90ml", "100ml",
                "120ml", "180ml", "240ml" };
    }

    @Override
    public byte[] getCalibrationData(int dangwei, int milkValue) {
        return null;
    }

    @Override
    public byte[] getCalibrationGroupData(int cleanValue,
                                          ArrayList<Integer> keys, ArrayList<Integer> values) {
        return null;
    }

    @Override
    public byte[] getNightVOLGetData() {
        return null;
    }

    @Override
    public byte[] getNightLIGHTGetData() {
        return null;
    }

    @Override
    public byte[] getNightLEDGetData() {
        return null;
    }

    @Override
    public byte[] getNightVOLSetData(int vol) {
        return null;
    }

    @Override
    public byte[] getNightLIGHTSetData(int light, int digitube) {
        return null;
    }

    @Override
    public byte[] getNightLEDSetData(int led) {
        return null;
    }

    @Override
    public byte[] getLockSetData(boolean isLock, int lockTime) {
        return null;
    }

    @Override
    public byte[] getSelfCheckData(int code) {
        return null;
    }

    @Override
    public byte[] getCalibrationReturnData() {
        return null;
    }

    @Override
    public byte[] getLockGetData() {
        return null;
    }

    /**
     * Sends the same command 0x02 time frame as getTimeData(), stamped with the current clock.
     */
    @Override
    public byte[] getVersionData() {
        return getTimeData();
    }

    @Override
    public byte[] getSysActiveData(int isForever, String sign) {
        return null;
    }

    /**
     * Sends the ratio-table frame, so it returns null and opens MilkInitActivity whenever
     * getRatioData rejects the stored ratio.
     */
    @Override
    public byte[] getCreatLinkData() {
        return getRatioData();
    }

    @Override
    public byte[] getMilknoteData() {
        return null;
    }

    @Override
    public byte[] getNoteAskData(int id) {
        return null;
    }

    @Override
    public byte[] getOneKeyAskData(int id) {
        return null;
    }

    @Override
    public byte[] getChargeData(int activemodel, long milkvolum, long time,
                                String sign) {
        return null;
    }

    @Override
    public byte[] getSysStatusData() {
        return null;
    }

    /**
     * Encodes the current local time as command 0x02 with seven one-byte fields: second, minute,
     * hour, day, month, weekday and a two-digit year. It then adds the check value and "c0"
     * markers.
     */
    @Override
    public byte[] getTimeData() {
        // Payload layout: byte 0 is the command, bytes 1 to 7 are the time fields, and byte 8 is a
        // 0xff trailer.
        byte[] aa = new byte[9];
        Calendar calendar = Calendar.getInstance();
        // In the "yyyyMMddHHmmss" text, characters 0-3 are the year, 4-5 the month, 6-7 the day,
        // 8-9 the hour, 10-11 the minute and 12-13 the second. The substrings below pick these out
        // by position, so the pattern and the offsets must change together.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String s = df.format(calendar.getTime());
        int SECOND = Integer.parseInt(s.substring(12, 14));
        int MINUTE = Integer.parseInt(s.substring(10, 12));
        int HOUR = Integer.parseInt(s.substring(8, 10));
        int DAY = Integer.parseInt(s.substring(6, 8));
        int MONTH = Integer.parseInt(s.substring(4, 6));
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one sends Sunday
        // as 0 and Saturday as 6.
        int WEEKDAY = Integer.parseInt(String.valueOf(calendar
                .get(Calendar.DAY_OF_WEEK) - 1));
        // Characters 2-3 of the formatted year, so only the last two digits are sent.
        int YEAR = Integer.parseInt(s.substring(2, 4));

        // Command code 0x02 identifies a time-set frame.
        aa[0] = 0x02;
        String timedataDec;
        char timedataDec2;
        char timedataNum;
        // The test compares the decimal field value with 0xC0 (192) and 0xDB (219). Seconds run
        // from 0 to 59, so the BCD branch below handles every reading. The same pattern repeats
        // for each field.
        if (SECOND == 0xC0)
            aa[1] = (byte) 0xDC;
        else if (SECOND == 0xDB)
            aa[1] = (byte) 0xDD;
        else {
            // Pads single digits so charAt(0) and charAt(1) both exist. For example, 7 seconds
            // becomes "07", and the characters '0' and '7' go to BleUtils.getBCD.
            if (String.valueOf(SECOND).length() < 2) {
                timedataDec = "0" + String.valueOf(SECOND);
            } else {
                timedataDec = String.valueOf(SECOND);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[1] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (MINUTE == 0xC0)
            aa[2] = (byte) 0xDC;
        else if (MINUTE == 0xDB)
            aa[2] = (byte) 0xDD;
        else {
            if (String.valueOf(MINUTE).length() < 2) {
                timedataDec = "0" + String.valueOf(MINUTE);
            } else {
                timedataDec = String.valueOf(MINUTE);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[2] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (HOUR == 0xC0)
            aa[3] = (byte) 0xDC;
        else if (HOUR == 0xDB)
            aa[3] = (byte) 0xDD;
        else {
            if (String.valueOf(HOUR).length() < 2) {
                timedataDec = "0" + String.valueOf(HOUR);
            } else {
                timedataDec = String.valueOf(HOUR);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[3] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (DAY == 0xC0)
            aa[4] = (byte) 0xDC;
        else if (DAY == 0xDB)
            aa[4] = (byte) 0xDD;
        else {
            if (String.valueOf(DAY).length() < 2) {
                timedataDec = "0" + String.valueOf(DAY);
            } else {
                timedataDec = String.valueOf(DAY);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[4] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (MONTH == 0xC0)
            aa[5] = (byte) 0xDC;
        else if (MONTH == 0xDB)
            aa[5] = (byte) 0xDD;
        else {
            if (String.valueOf(MONTH).length() < 2) {
                timedataDec = "0" + String.valueOf(MONTH);
            } else {
                timedataDec = String.valueOf(MONTH);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[5] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        // Unlike the other fields, the weekday (0 to 6) is stored as a plain number with no BCD
        // step.
        if (WEEKDAY == 0xC0)
            aa[6] = (byte) 0xDC;
        else if (WEEKDAY == 0xDB)
            aa[6] = (byte) 0xDD;
        else
            aa[6] = (byte) WEEKDAY;

        if (YEAR == 0xC0)
            aa[7] = (byte) 0xDC;
        else if (YEAR == 0xDB)
            aa[7] = (byte) 0xDD;
        else {
            if (String.valueOf(YEAR).length() < 2) {
                timedataDec = "0" + String.valueOf(YEAR);
            } else {
                timedataDec = String.valueOf(YEAR);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[7] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        // Fixed 0xff trailer, written before proof runs so it is covered by the check value.
        aa[8] = (byte) 0xff;
        // proof must run on the raw payload before aa is replaced by the dataturn result, so the
        // check value covers the unconverted bytes. The check bytes then go through dataturn
        // separately.
        byte cc[] = mBleDPData.proof(aa);
        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);
        String bbStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);
        StringBuilder lastResult = new StringBuilder();
        // Frame text is "c0" + converted payload + converted check value + "c0", and hexStr2Bytes
        // turns it back into the bytes that are sent.
        lastResult.append("c0").append(bbStr).append(ccStr)
                .append("c0");
        byte[] b = BleUtils.hexStr2Bytes(lastResult.toString());
        return b;
    }

    /**
     * Same encoding as getTimeData(), but for a given epoch-millisecond instant in the default
     * time zone rather than the current clock.
     */
    @Override
    public byte[] getTimeData(long date) {
        byte[] aa = new byte[9];
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String s = df.format(new Date(date));
        // Without setTime, the calendar would keep the current moment, and the weekday would
        // disagree with the other fields taken from date.
        calendar.setTime(new Date(date));
        int SECOND = Integer.parseInt(s.substring(12, 14));
        int MINUTE = Integer.parseInt(s.substring(10, 12));
        int HOUR = Integer.parseInt(s.substring(8, 10));
        int DAY = Integer.parseInt(s.substring(6, 8));
        int MONTH = Integer.parseInt(s.substring(4, 6));
        int WEEKDAY = Integer.parseInt(String.valueOf(calendar
                .get(Calendar.DAY_OF_WEEK) - 1));
        int YEAR = Integer.parseInt(s.substring(2, 4));

        aa[0] = 0x02;
        String timedataDec;
        char timedataDec2;
        char timedataNum;
        if (SECOND == 0xC0)
            aa[1] = (byte) 0xDC;
        else if (SECOND == 0xDB)
            aa[1] = (byte) 0xDD;
        else {
            if (String.valueOf(SECOND).length() < 2) {
                timedataDec = "0" + String.valueOf(SECOND);
            } else {
                timedataDec = String.valueOf(SECOND);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[1] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (MINUTE == 0xC0)
            aa[2] = (byte) 0xDC;
        else if (MINUTE == 0xDB)
            aa[2] = (byte) 0xDD;
        else {
            if (String.valueOf(MINUTE).length() < 2) {
                timedataDec = "0" + String.valueOf(MINUTE);
            } else {
                timedataDec = String.valueOf(MINUTE);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[2] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (HOUR == 0xC0)
            aa[3] = (byte) 0xDC;
        else if (HOUR == 0xDB)
            aa[3] = (byte) 0xDD;
        else {
            if (String.valueOf(HOUR).length() < 2) {
                timedataDec = "0" + String.valueOf(HOUR);
            } else {
                timedataDec = String.valueOf(HOUR);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[3] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (DAY == 0xC0)
            aa[4] = (byte) 0xDC;
        else if (DAY == 0xDB)
            aa[4] = (byte) 0xDD;
        else {
            if (String.valueOf(DAY).length() < 2) {
                timedataDec = "0" + String.valueOf(DAY);
            } else {
                timedataDec = String.valueOf(DAY);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[4] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (MONTH == 0xC0)
            aa[5] = (byte) 0xDC;
        else if (MONTH == 0xDB)
            aa[5] = (byte) 0xDD;
        else {
            if (String.valueOf(MONTH).length() < 2) {
                timedataDec = "0" + String.valueOf(MONTH);
            } else {
                timedataDec = String.valueOf(MONTH);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[5] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        if (WEEKDAY == 0xC0)
            aa[6] = (byte) 0xDC;
        else if (WEEKDAY == 0xDB)
            aa[6] = (byte) 0xDD;
        else
            aa[6] = (byte) WEEKDAY;

        if (YEAR == 0xC0)
            aa[7] = (byte) 0xDC;
        else if (YEAR == 0xDB)
            aa[7] = (byte) 0xDD;
        else {
            if (String.valueOf(YEAR).length() < 2) {
                timedataDec = "0" + String.valueOf(YEAR);
            } else {
                timedataDec = String.valueOf(YEAR);
            }
            timedataDec2 = timedataDec.charAt(0);
            timedataNum = timedataDec.charAt(1);
            aa[7] = BleUtils.getBCD(timedataDec2, timedataNum);
        }

        aa[8] = (byte) 0xff;
        byte cc[] = mBleDPData.proof(aa);
        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);
        String bbStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);
        StringBuilder lastResult = new StringBuilder();
        lastResult.append("c0").append(bbStr).append(ccStr)
                .append("c0");
        byte[] b = BleUtils.hexStr2Bytes(lastResult.toString());
        return b;
    }

    /**
     * Builds the command 0x03 table giving, for each of the eight water presets, a scaled milk
     * amount, the water volume and the water temperature. It returns null, after opening
     * MilkInitActivity with the "toast" extra, when the milk-to-water ratio is outside the allowed
     * range.
     */
    @Override
    public byte[] getRatioData() {
        // Defaults from Common apply when the application has no milkinfo. All three values are
        // kept as text and parsed again below.
        String ratioMilk = Common.DEFAULT_MILK + "";
        String ratioWater = Common.DEFAULT_WATER + "";
        String waterTemp = Common.DEFAULT_TEMPERATURE + "";
        if(MilkingApplication.getInstance().milkinfo!= null){
            // A non-empty userRatio takes priority over the ratio fields stored directly on
            // milkinfo. Temperature comes from the same source as the ratio.
            if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                ratioMilk = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "";
                waterTemp = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp + "";
                ratioWater = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "";
            } else {
                ratioMilk = MilkingApplication.getInstance().milkinfo.ratioMilk + "";
                waterTemp = MilkingApplication.getInstance().milkinfo.waterTemp + "";
                ratioWater = MilkingApplication.getInstance().milkinfo.ratioWater + "";
            }
        }
        int waterValue = Integer.parseInt(ratioWater);
        float gValue = Float.parseFloat(ratioMilk);
        // Float division avoids an exception when water is 0. For example, 0 over 0 gives NaN and
        // 5 over 0 gives Infinity, and both are rejected below.
        float thickRatio = gValue / waterValue;
        // Rejection happens before any bytes are built, so the caller receives null rather than a
        // frame.
        if (thickRatio > getMaxRatio() || thickRatio < getMinRatio() || Float.isNaN(thickRatio)) {
            Intent i = new Intent();
            i.setClass(MilkingApplication.getInstance()
                            .getApplicationContext(),
                    MilkInitActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("toast", true);
            MilkingApplication.getInstance().startActivity(i);
            return null;
        }
        // Only element 0 of the temperature conversion is used, so a temperature above 255 would
        // not be carried whole.
        byte[] temperature = BleUtils.hexStr2Bytes(Integer
                .toHexString(Integer.parseInt(waterTemp)));
        // Each preset's milk value is (milk × 10 × volume ÷ water), truncated to an integer. For
        // example, milk 4.5 and water 30 give 45 × 60 ÷ 30 = 90 (hex "5a") for the 60 ml preset
        // and 360 (hex "168") for 240 ml.
        byte[] m60 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 60 / Integer
                .parseInt(ratioWater))));
        byte[] m70 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 70 / Integer
                .parseInt(ratioWater))));
        byte[] m80 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 80 / Integer
                .parseInt(ratioWater))));
        byte[] m90 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 90 / Integer
                .parseInt(ratioWater))));
        byte[] m100 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 100 / Integer
                .parseInt(ratioWater))));
        byte[] m120 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 120 / Integer
                .parseInt(ratioWater))));
        byte[] m180 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 180 / Integer
                .parseInt(ratioWater))));
        byte[] m240 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 240 / Integer
                .parseInt(ratioWater))));
        // Byte 0 is the command, followed by eight 6-byte groups starting at byte 1 + 6 × preset.
        // Each group holds milk, water volume and temperature as two-byte fields, low byte first,
        // which is the order parse uses to read fields back. Bytes 49 to 51 are a 0xff trailer.
        final byte[] bb = new byte[52];
        // Command code 0x03 identifies the ratio table.
        bb[0] = 0x03;
        bb[1] = m60[0];
        bb[2] = 0x00;
        bb[3] = waterVolume60[0];
        bb[4] = 0x00;
        bb[5] = temperature[0];
        bb[6] = 0x00;
        bb[7] = m70[0];
        bb[8] = 0x00;
        bb[9] = waterVolume70[0];
        bb[10] = 0x00;
        bb[11] = temperature[0];
        bb[12] = 0x00;
        bb[13] = m80[0];
        bb[14] = 0x00;
        bb[15] = waterVolume80[0];
        bb[16] = 0x00;
        bb[17] = temperature[0];
        bb[18] = 0x00;
        bb[19] = m90[0];
        bb[20] = 0x00;
        bb[21] = waterVolume90[0];
        bb[22] = 0x00;
        bb[23] = temperature[0];
        bb[24] = 0x00;
        bb[25] = m100[0];
        bb[26] = 0x00;
        bb[27] = waterVolume100[0];
        bb[28] = 0x00;
        bb[29] = temperature[0];
        bb[30] = 0x00;
        // From 120 ml up, the milk value can exceed the first five presets' range. For example,
        // 1.75 × 240 = 420 at the maximum ratio. When the conversion yields two bytes, element 1
        // is written first and element 0 second; otherwise the single byte is followed by 0x00.
        if (m120.length > 1) {
            bb[31] = m120[1];
            bb[32] = m120[0];
        } else {
            bb[31] = m120[0];
            bb[32] = 0x00;
        }

        bb[33] = waterVolume120[0];
        bb[34] = 0x00;
        bb[35] = temperature[0];
        bb[36] = 0x00;
        if (m180.length > 1) {
            bb[37] = m180[1];
            bb[38] = m180[0];
        } else {
            bb[37] = m180[0];
            bb[38] = 0x00;
        }

        bb[39] = waterVolume180[0];
        bb[40] = 0x00;
        bb[41] = temperature[0];
        bb[42] = 0x00;
        if (m240.length > 1) {
            bb[43] = m240[1];
            bb[44] = m240[0];
        } else {
            bb[43] = m240[0];
            bb[44] = 0x00;
        }

        bb[45] = waterVolume240[0];
        bb[46] = 0x00;
        bb[47] = temperature[0];
        bb[48] = 0x00;
        // Three 0xff trailer bytes close the 52-byte payload before the check value is computed.
        bb[49] = (byte) 0xff;
        bb[50] = (byte) 0xff;
        bb[51] = (byte) 0xff;
        // As in getTimeData, proof is taken on bb before dataturn, and the check bytes are
        // converted separately from the payload.
        byte cc[] = mBleDPData.proof(bb);
        byte[] b = mBleDPData.dataturn(bb);
        cc = mBleDPData.dataturn(cc);
        String bbStr = BleUtils.bytesToHexString(b);
        String ccStr = BleUtils.bytesToHexString(cc);
        String lastResult = "c0" + bbStr + ccStr
                + "c0";
        byte[] aa = BleUtils.hexStr2Bytes(lastResult);
        return aa;
    }

    /**
     * Rebuilds the same command 0x03 ratio table as getRatioData, with the same range check and
     * null return. The difference is that the temperature in every preset group comes from the
     * argument instead of the stored ratio.
     */
    @Override
    public byte[] getWaterTempData(int temp) {
        String ratioMilk = Common.DEFAULT_MILK + "";
        String ratioWater = Common.DEFAULT_WATER + "";
        // Only the temperature is overridden here; milk and water still come from Common defaults
        // or from milkinfo, with userRatio taking priority.
        String waterTemp = temp + "";
        if(MilkingApplication.getInstance().milkinfo!=null){
            if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                ratioMilk = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "";
                ratioWater = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "";
            } else {
                ratioMilk = MilkingApplication.getInstance().milkinfo.ratioMilk + "";
                ratioWater = MilkingApplication.getInstance().milkinfo.ratioWater + "";
            }
        }
        int waterValue = Integer.parseInt(ratioWater);
        float gValue = Float.parseFloat(ratioMilk);
        float thickRatio = gValue / waterValue;
        // The rejection depends on the stored ratio, not on temp, so an out-of-range ratio blocks
        // a temperature change as well.
        if (thickRatio > getMaxRatio() || thickRatio < getMinRatio() || Float.isNaN(thickRatio)) {
            Intent i = new Intent();
            i.setClass(MilkingApplication.getInstance()
                            .getApplicationContext(),
                    MilkInitActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("toast", true);
            MilkingApplication.getInstance().startActivity(i);
            return null;
        }
        // For example, temp 45 becomes hex "2d". Only element 0 reaches the table, the same as in
        // getRatioData.
        byte[] temperature = BleUtils.hexStr2Bytes(Integer
                .toHexString(Integer.parseInt(waterTemp)));
        byte[] m60 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 60 / Integer
                .parseInt(ratioWater))));
        byte[] m70 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 70 / Integer
                .parseInt(ratioWater))));
        byte[] m80 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 80 / Integer
                .parseInt(ratioWater))));
        byte[] m90 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 90 / Integer
                .parseInt(ratioWater))));
        byte[] m100 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 100 / Integer
                .parseInt(ratioWater))));
        byte[] m120 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 120 / Integer
                .parseInt(ratioWater))));
        byte[] m180 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 180 / Integer
                .parseInt(ratioWater))));
        byte[] m240 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float
                .parseFloat(ratioMilk) * 10) * 240 / Integer
                .parseInt(ratioWater))));
        // Layout is identical to getRatioData: eight 6-byte preset groups after command 0x03, then
        // three 0xff bytes.
        final byte[] bb = new byte[52];
        bb[0] = 0x03;
        bb[1] = m60[0];
        bb[2] = 0x00;
        bb[3] = waterVolume60[0];
        bb[4] = 0x00;
        bb[5] = temperature[0];
        bb[6] = 0x00;
        bb[7] = m70[0];
        bb[8] = 0x00;
        bb[9] = waterVolume70[0];
        bb[10] = 0x00;
        bb[11] = temperature[0];
        bb[12] = 0x00;
        bb[13] = m80[0];
        bb[14] = 0x00;
        bb[15] = waterVolume80[0];
        bb[16] = 0x00;
        bb[17] = temperature[0];
        bb[18] = 0x00;
        bb[19] = m90[0];
        bb[20] = 0x00;
        bb[21] = waterVolume90[0];
        bb[22] = 0x00;
        bb[23] = temperature[0];
        bb[24] = 0x00;
        bb[25] = m100[0];
        bb[26] = 0x00;
        bb[27] = waterVolume100[0];
        bb[28] = 0x00;
        bb[29] = temperature[0];
        bb[30] = 0x00;
        if (m120.length > 1) {
            bb[31] = m120[1];
            bb[32] = m120[0];
        } else {
            bb[31] = m120[0];
            bb[32] = 0x00;
        }

        bb[33] = waterVolume120[0];
        bb[34] = 0x00;
        bb[35] = temperature[0];
        bb[36] = 0x00;
        if (m180.length > 1) {
            bb[37] = m180[1];
            bb[38] = m180[0];
        } else {
            bb[37] = m180[0];
            bb[38] = 0x00;
        }

        bb[39] = waterVolume180[0];
        bb[40] = 0x00;
        bb[41] = temperature[0];
        bb[42] = 0x00;
        if (m240.length > 1) {
            bb[43] = m240[1];
            bb[44] = m240[0];
        } else {
            bb[43] = m240[0];
            bb[44] = 0x00;
        }

        bb[45] = waterVolume240[0];
        bb[46] = 0x00;
        bb[47] = temperature[0];
        bb[48] = 0x00;
        bb[49] = (byte) 0xff;
        bb[50] = (byte) 0xff;
        bb[51] = (byte) 0xff;
        // The check value is again computed on the raw table before conversion.
        byte cc[] = mBleDPData.proof(bb);
        byte[] b = mBleDPData.dataturn(bb);
        cc = mBleDPData.dataturn(cc);
        String bbStr = BleUtils.bytesToHexString(b);
        String ccStr = BleUtils.bytesToHexString(cc);
        String lastResult = "c0" + bbStr + ccStr
                + "c0";
        final byte[] aa = BleUtils.hexStr2Bytes(lastResult);
        return aa;
    }

    @Override
    public byte[] getWaterSetData(int water) {
        return null;
    }

    /**
     * Builds command 0x06 with a one-byte preset index: "60" is 0x00, "70" is 0x01, and so on up
     * to "240" as 0x07, in the getDangwei order.
     */
    @Override
    public byte[] getMilkData(String milkVolum) {
        byte[] aa = new byte[6];
        aa[0] = 0x06;

        // A string matching no preset leaves aa[1] at its default 0, which is the same index as
        // "60". A null argument throws NullPointerException at equals.
        if (milkVolum.equals("60")) {
            aa[1] = 0x00;
        } else if (milkVolum.equals("70")) {

            aa[1] = 0x01;
        } else if (milkVolum.equals("80")) {

            aa[1] = 0x02;
        } else if (milkVolum.equals("90")) {

            aa[1] = 0x03;
        } else if (milkVolum.equals("100")) {

            aa[1] = 0x04;
        } else if (milkVolum.equals("120")) {

            aa[1] = 0x05;
        } else if (milkVolum.equals("180")) {

            aa[1] = 0x06;
        } else if (milkVolum.equals("240")) {

            aa[1] = 0x07;
        }

        // Four 0xff trailer bytes, included in the check value.
        aa[2] = (byte) 0xff;
        aa[3] = (byte) 0xff;
        aa[4] = (byte) 0xff;
        aa[5] = (byte) 0xff;
        // proof runs on the raw six bytes before dataturn; the frame is then wrapped in "c0"
        // markers like the others.
        byte cc[] = mBleDPData.proof(aa);
        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);
        String bbStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);
        String lastResult = "c0" + bbStr + ccStr
                + "c0";
        return BleUtils.hexStr2Bytes(lastResult);
    }

    @Override
    public byte[] getHewenshuiData(String milkVolum) {
        return null;
    }

    @Override
    public byte[] getZiqingxiData() {
        return null;
    }

    /**
     * Handles one received frame. It drops frames that fail isproof, renders the rest as uppercase
     * hex with a space after each byte, and dispatches on the command byte. Byte n therefore sits
     * at characters 3n and 3n+1, which is where every substring offset below comes from.
     */
    @Override
    public void parse(byte[] bdata) {
        // The check is made on the raw bytes, so a frame that fails leaves all shared state and
        // events untouched.
        if (!mBleDPData.isproof(bdata)) {
            return;
        }
        // For example, bytes C0 01 00 become "C0 01 00 ", with a trailing space after the last
        // byte.
        StringBuilder stringBuilder = new StringBuilder(bdata.length);
        for (byte byteChar : bdata)
            stringBuilder.append(String.format("%02X ", byteChar));
        String data = stringBuilder.toString();
        Log.e("Ble parse data :", data);
        if (data == null) {
            return;
        }
        String dev_state = "C0 04";
        String cur_set = "C0 05";
        String milk_ack = "C0 07";
        String milk_record = "C0 08";
        String cnt_get = "C0 09";
        String cnt_data = "C0 0A";
        String version = "C0 0D";
        String milkinfo_ask = "C0 03";
        // At least three bytes (nine characters) are needed to pass. The text must begin with the
        // "C0" marker, and first5Char holds the marker plus the command byte, such as "C0 05".
        if (data.length() >= 8 && data.startsWith("C0")) {
            String first5Char = data.substring(0, 5);
            // Command 0x00 is a negative reply. In old-style time sync it reports a failed
            // TimeSetAckEvent. Otherwise the reaction depends on the current sycStep.
            if (first5Char.equalsIgnoreCase("C0 00")) {
                if (MilkingApplication.getInstance().oldSyncTime == 1) {
                    // 旧版本同步时间失败
                    EventBus.getDefault().post(new TimeSetAckEvent(false));
                } else {
                    // At step 1 the time stamp is written again through WriteData2BLEDevService,
                    // and sycStep stays 1.
                    if (MilkingApplication.getInstance().sycStep == 1) {
                        MilkingApplication.getInstance().sycStep = 1;
                        Intent i = new Intent();
                        i.putExtra(
                                "writeDataType",
                                WriteData2BLEDevService.WriteBleDevDataType.timeStamp.code);
                        i.setClass(MilkingApplication.getInstance(),
                                WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(i);
                    } else if (MilkingApplication.getInstance().sycStep == 2) {
                        // At step 2 the SyncMilkTip activity is opened. FLAG_ACTIVITY_NEW_TASK is
                        // required because it is started from the application context.
                        Intent i = new Intent();
                        i.setClass(MilkingApplication.getInstance(),
                                SyncMilkTip.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MilkingApplication.getInstance().startActivity(i);
                    }
                }
                return;
            }
            // Command 0x01 carries a result byte at characters 6-7, where "00" means success and
            // "01" means failure.
            if (first5Char.equalsIgnoreCase("C0 01")) {
                String feedResult = data.substring(6, 8);
                if ("00".equalsIgnoreCase(feedResult)) {
                    // Old-style time sync only posts a success ack and returns, without touching
                    // sycStep.
                    if (MilkingApplication.getInstance().oldSyncTime == 1) {
                        // 旧版本同步时间成功
                        EventBus.getDefault().post(new TimeSetAckEvent(true));
                        return;
                    }
                    // After a successful step 1, an autoLink session moves to step 2 and asks
                    // WriteData2BLEDevService for the creatLink write, clearing autoLink so this
                    // happens once. Without autoLink, a BindDevEvent is posted instead.
                    if (MilkingApplication.getInstance().sycStep == 1) {
                        if (MilkingApplication.getInstance().bleService.autoLink) {
                            MilkingApplication.getInstance().sycStep = 2;
                            Intent i = new Intent();
                            i.putExtra(
                                    "writeDataType",
                                    WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
                            i.setClass(MilkingApplication.getInstance(),
                                    WriteData2BLEDevService.class);
                            MilkingApplication.getInstance().startService(i);
                            MilkingApplication.getInstance().bleService.autoLink = false;
                        } else {
                            EventBus.getDefault().post(new BindDevEvent());
                        }
                        // MilkingInfoService is started in both branches of step 1.
                        Intent milkinginfo = new Intent();
                        milkinginfo.setClass(
                                MilkingApplication.getInstance(),
                                MilkingInfoService.class);
                        MilkingApplication.getInstance().startService(
                                milkinginfo);

                    } else if (MilkingApplication.getInstance().sycStep == 2) {
                        // The step 2 ack completes the sequence. sycStep becomes 3 and
                        // DevConnectedEvent is posted before the setup screen check.
                        MilkingApplication.getInstance().sycStep = 3;
                        EventBus.getDefault()
                                .post(new DevConnectedEvent());

                        // The milk setup screen is only considered when milkinfo is already set at
                        // step 2.
                        if (MilkingApplication.getInstance().milkinfo != null && MilkingApplication.getInstance().milkinfo.status != null && MilkingApplication.getInstance().milkinfo.status == 1 && Utils
                                .ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                            Intent intent = new Intent(MilkingApplication.getInstance()
                                    .getApplicationContext(),
                                    MilkInitActivity.class);
                            intent.putExtra("isUnknowMilk", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MilkingApplication.getInstance().startActivity(
                                    intent);
                        }

                        return;
                    }else {
                        // An ack with sycStep outside 1 and 2 is reported as a successful time
                        // set.
                        EventBus.getDefault().post(new TimeSetAckEvent(true));
                    }
                    return;
                } else if ("01".equalsIgnoreCase(feedResult)) {



                    // The failure result mirrors command 0x00 for steps 1 and 2, retrying the time
                    // stamp or opening SyncMilkTip.
                    if (MilkingApplication.getInstance().sycStep == 1) {
                        MilkingApplication.getInstance().sycStep = 1;
                        Intent i = new Intent();
                        i.putExtra(
                                "writeDataType",
                                WriteData2BLEDevService.WriteBleDevDataType.timeStamp.code);
                        i.setClass(MilkingApplication.getInstance(),
                                WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(i);
                    } else if (MilkingApplication.getInstance().sycStep == 2) {
                        Intent i = new Intent();
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setClass(MilkingApplication.getInstance(),
                                SyncMilkTip.class);
                        MilkingApplication.getInstance().startActivity(i);
                    }else{
                        // Any other step reports a failed time set. Unlike command 0x00, this
                        // branch does not check oldSyncTime first.
                        EventBus.getDefault().post(new TimeSetAckEvent(false));
                    }
                }
            } else if (first5Char.equals(dev_state)) {
                {
                    // Four status bytes (bytes 2 to 5) must be present, which means at least 17
                    // characters.
                    if (data.length() >= 17) {
                        // 水箱检测
                        final String TANK_INST = data.substring(6, 8);
                        if (TANK_INST.equals("00")) {
                            MilkingApplication.getInstance().devStatwaterTank = true;
                        } else if (TANK_INST.equals("01")) {
                            MilkingApplication.getInstance().devStatwaterTank = false;
                        }
                        // 奶杯检测
                        final String MILK_INST = data.substring(9, 11);
                        if (MILK_INST.equals("00")) {
                            MilkingApplication.getInstance().devStatMilkTank = true;
                        } else if (MILK_INST.equals("01")) {
                            MilkingApplication.getInstance().devStatMilkTank = false;
                        }
                        // 混合杯检测
                        final String MIX_INST = data.substring(12, 14);
                        if (MIX_INST.equals("00")) {
                            MilkingApplication.getInstance().devStatMixedTank = true;
                        } else if (MIX_INST.equals("01")) {
                            MilkingApplication.getInstance().devStatMixedTank = false;
                        }
                        // 泵调节检测
                        final String WATER_VAL = data.substring(15, 17);
                        if (WATER_VAL.equals("00")) {
                            MilkingApplication.getInstance().devStatwaterVolume = true;
                        } else if (WATER_VAL.equals("01")) {
                            MilkingApplication.getInstance().devStatwaterVolume = false;
                        }
                        // DevStatusEvent is posted after all four flags are updated, so listeners
                        // see a consistent set.
                        EventBus.getDefault().post(new DevStatusEvent());
                    }
                }
            } else if (first5Char.equals(cur_set)) {
                // Reads four two-byte values, low byte first: milk volume (bytes 2-3), water
                // volume (4-5), current water temperature (6-7) and set temperature (8-9).
                if (data.length() >= 26) {
                    // Characters 9-10 hold the high byte and 6-7 the low byte. For example, "C0 05
                    // 3C 00" gives "003C", which is 60.
                    int devMilkVolume = Integer.parseInt(
                            data.substring(9, 11) + data.substring(6, 8),
                            16);
                    int devWaterVolume = Integer.parseInt(
                            data.substring(15, 17)
                                    + data.substring(12, 14), 16);
                    int devWaterTemp = Integer
                            .parseInt(data
                                    .substring(21, 23)
                                    + data.substring(18, 20),
                                    16);
                    int tempSet = Integer
                            .parseInt(data
                                    .substring(27, 29)
                                    + data.substring(24, 26),
                                    16);
                    // State is written, and DevSetStatusEvent posted, only when at least one of
                    // the four values differs from what is stored.
                    if (devMilkVolume != MilkingApplication.getInstance().devSetMilkVolume
                            || MilkingApplication.getInstance().devCurWaterTempreture != devWaterTemp
                            || MilkingApplication.getInstance().devWaterVolume != devWaterVolume
                            || MilkingApplication.getInstance().devSetWaterTempreture != tempSet) {
                        // A changed setpoint with tempSetStatus 1 only resets the status to 0.
                        // Otherwise bleService.updateTemp() is called. The check runs before
                        // devSetWaterTempreture is overwritten below, and reordering it would hide
                        // the change.
                        if(MilkingApplication.getInstance().devSetWaterTempreture != tempSet){
                        	if(MilkingApplication.getInstance().bleService.tempSetStatus == 1){
                        		MilkingApplication.getInstance().bleService.tempSetStatus = 0;
                        	}else{
                        		MilkingApplication.getInstance().bleService.updateTemp();
                        	}
                        }
                        MilkingApplication.getInstance().devSetMilkVolume = devMilkVolume;
                        MilkingApplication.getInstance().devCurWaterTempreture = devWaterTemp;
                        MilkingApplication.getInstance().devWaterVolume = devWaterVolume;
                        MilkingApplication.getInstance().devSetWaterTempreture = tempSet;
                        EventBus.getDefault().post(new DevSetStatusEvent());
                    }
                    // 240 is the largest preset volume. A larger reported water volume shows an
                    // error toast and requests a fresh milkINfo write; this runs whether or not
                    // the values changed.
                    if (devWaterVolume > 240) {
                        Toast.makeText(
                                MilkingApplication.getInstance(),
                                MilkingApplication.getInstance()
                                        .getResources().getString(
                                        R.string.ble_syncratio_error),
                                Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        i.putExtra(
                                "writeDataType",
                                WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
                        i.setClass(MilkingApplication.getInstance(),
                                WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(i);
                    }
                }
            } else if (first5Char.equals(milk_ack)) {
                String milkAck = data.substring(6, 8);
            } else if (first5Char.equals(milk_record)) {
                // Field layout: bytes 2 to 7 are second, minute, hour, day, month and year; bytes
                // 8-9 are milk; bytes 10-11 are water, low byte first; and bytes 12-13 are
                // temperature.
                if (data.length() >= 38) {
                    String many[] = new String[2];
                    // Water volume is bytes 10-11 combined high byte first, for example "2C 01"
                    // becomes 0x012C = 300, which is over 240 and shows the error toast.
                    many[0] = data.substring(30, 32);
                    many[1] = data.substring(33, 35);
                    int dev = Integer
                            .parseInt(many[1] + many[0], 16);
                    if (dev > 240) {
                        Toast.makeText(
                                MilkingApplication.getInstance(),
                                MilkingApplication.getInstance()
                                        .getResources().getString(
                                        R.string.ble_milk_error),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Time fields are passed to StoreDataService as two-character hex text,
                        // not as numbers.
                        Intent i = new Intent();
                        i.putExtra("sec", data.substring(6, 8));
                        i.putExtra("min", data.substring(9, 11));
                        i.putExtra("hou", data.substring(12, 14));
                        i.putExtra("day", data.substring(15, 17));
                        i.putExtra("mon", data.substring(18, 20));
                        i.putExtra("year", data.substring(21, 23));
                        String mmany[] = new String[2];
                        mmany[0] = data.substring(24, 26);
                        mmany[1] = data.substring(27, 29);
                        // Only byte 9 (the second milk byte) is passed as "milkv", as text.
                        i.putExtra("milkv", mmany[1]);
                        // Recomputes the same water value as dev and passes it as an int.
                        int waterv = Integer.parseInt(many[1]
                                + many[0], 16);
                        i.putExtra("waterv", waterv);
                        String manywd[] = new String[2];
                        manywd[0] = data.substring(36, 38);
                        manywd[1] = data.substring(39, 41);
                        // Only byte 13, the second temperature byte, is passed as "tempt".
                        i.putExtra("tempt", manywd[1]);
                        i.putExtra(
                                "storeDataType",
                                StoreDataService.StoreDataType.saveDevOneKeyMilk.code);
                        i.setClass(MilkingApplication.getInstance(),
                                StoreDataService.class);
                        MilkingApplication.getInstance().startService(i);
                    }
                }
            } else if (first5Char.equals(cnt_get)) {

            } else if (first5Char.equals(cnt_data)) {

            } else if (first5Char.equals(version)) {
                String SoftWare_Version = Integer
                        .parseInt(data.substring(6, 8), 16)
                        + "."
                        + Integer
                        .parseInt(data.substring(9, 11), 16)
                        + "."
                        + Integer
                        .parseInt(data.substring(12, 14),
                                16)
                        + "."
                        + Integer
                        .parseInt(data.substring(15, 17),
                                16);

                String Protocol_Version = Integer
                        .parseInt(data.substring(18, 20), 16)
                        + "."
                        + Integer
                        .parseInt(data.substring(21, 23), 16)
                        + "."
                        + Integer
                        .parseInt(
                                data.substring(24, 26), 16);

                String HardWare_Version = Integer
                        .parseInt(data.substring(27, 29), 16)
                        + "."
                        + Integer
                        .parseInt(data.substring(30, 32), 16)
                        + "."
                        + Integer
                        .parseInt(data.substring(33, 35), 16);
                MilkingApplication.getInstance().bleService.SoftWare_Version = SoftWare_Version;
                MilkingApplication.getInstance().bleService.Protocol_Version = Protocol_Version;
                MilkingApplication.getInstance().bleService.HardWare_Version = HardWare_Version;
                // The application's protocol objects are replaced with the V2 classes after the
                // version strings are stored. Code that later reads mBleDPData or mBleDPOrder from
                // MilkingApplication gets the V2 ones.
                MilkingApplication.getInstance().mBleDPData = new BleDPDataV2();
                MilkingApplication.getInstance().mBleDPOrder = new BleDPOrderV2();
            } else if (first5Char.equals(milkinfo_ask)) {
                // A result of "00" marks sync step 3, "01" opens SyncMilkTip, and "02" opens
                // MilkInitActivity with the "toast" extra. Any other value is ignored.
                String ratioResult = data.substring(6, 8);
                if ("00".equals(ratioResult)) {
                    MilkingApplication.getInstance().sycStep = 3;
                } else if ("01".equals(ratioResult)) {
                    Intent i = new Intent();
                    i.setClass(MilkingApplication.getInstance(),
                            SyncMilkTip.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MilkingApplication.getInstance().startActivity(i);
                } else if ("02".equals(ratioResult)) {
                    Intent i = new Intent();
                    i.setClass(MilkingApplication.getInstance(),
                            MilkInitActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("toast", true);
                    MilkingApplication.getInstance().startActivity(i);
                }
            }
        } else if (data.trim().equalsIgnoreCase("FF")) {
            // A frame whose text is only "FF", a single 0xFF byte, shows a long error toast and
            // disconnects the BLE service.
            Toast.makeText(
                    MilkingApplication.getInstance(),
                    MilkingApplication.getInstance().getResources().getString(R.string.ble_error),
                    Toast.LENGTH_LONG).show();
            MilkingApplication.getInstance().bleService.disconnect();
        }
    }
}
