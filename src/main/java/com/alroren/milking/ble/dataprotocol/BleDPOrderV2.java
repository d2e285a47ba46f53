/*
 * Builds the V2 BLE command frames sent to the milk-making device and decodes the frames it sends
 * back. Each builder fills a small payload whose first byte is the command code. It computes a
 * check value with BleDPDataV2.proof on the raw payload, runs payload and check separately through
 * dataturn, and wraps the hex of both between "c0" markers before turning it back into bytes.
 * Commands that have no V2 frame return null. parse reads an incoming frame as spaced hex text,
 * dispatches on its first two bytes, and drives pairing through shared MilkingApplication state
 * (sycStep, oldSyncTime, device status fields), EventBus events, services and activities.
 */
package com.alroren.milking.ble.dataprotocol;

import android.content.Intent;
import android.widget.Toast;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.BleUtils;
import com.alroren.milking.ble.SyncMilkTip;
import com.alroren.milking.model.eventpojo.BindDevEvent;
import com.alroren.milking.model.eventpojo.CalibrationACKEvent;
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
import java.util.List;

/**
 * Holds no state besides the frame helper below. The application keeps the active instance in
 * MilkingApplication.mBleDPOrder, and parse replaces that reference when a version reply arrives.
 */
public class BleDPOrderV2 implements IBleDPOrder {
    /**
     * Used only by the frame builders for proof and dataturn. parse checks incoming frames with
     * the application's mBleDPData instead, so the two can be different objects.
     */
    private BleDPDataV2 mBleDPData = new BleDPDataV2();
    /**
     * Lower bound of the accepted milk-to-water ratio. getRatioData and getWaterTempData refuse to
     * build a frame below it: 16 units of milk to 140 of water gives about 0.114, which is
     * rejected.
     */
    @Override
    public float getMinRatio() {
        return 0.117F;
    }
    /**
     * Upper bound of the accepted ratio: 25 to 140 gives about 0.179, above 0.175, so the ratio
     * screen is opened instead of sending.
     */
    @Override
    public float getMaxRatio() {
        return 0.175F;
    }
    /**
     * Dispensing volume choices in device order. The array index equals the byte getMilkData
     * sends, so 60ml is 0x00 and 240ml is 0x09.
     */
    @Override
    public String[] getDangwei() {
        return new String[] { "60ml", "70ml", "80ml", "90ml", "100ml", "120ml", "150ml",
                "180ml", "210ml", "240ml" };
    }

    /**
     * The night volume, light and LED getters and setters below have no V2 frame; each returns
     * null and ignores its arguments.
     */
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
    public byte[] getNightLIGHTSetData(int inten, int digitubeOpen) {
        return null;
    }
    @Override
    public byte[] getNightLEDSetData(int ledOpen) {
        return null;
    }

    /**
     * Single-step calibration builds no frame in V2; only the grouped form below does.
     */
    @Override
    public byte[] getCalibrationData(int dangwei, int value) {
        return null;
    }

    /**
     * Builds the grouped calibration frame with command 0x0b: a two-byte clean field, then four
     * bytes per volume step (0x00, the step value, a two-byte measured value). For two steps the
     * payload is 3 + 2 * 4 = 11 bytes. values is read with the same index as dangweis, so it needs
     * at least as many entries.
     */
    @Override
    public byte[] getCalibrationGroupData(int clean, ArrayList<Integer> dangweis, ArrayList<Integer> values) {
        List<Byte> data = new ArrayList<>();
        data.add((byte) 0x0b);

        // clean
        byte[] tmp = BleUtils.hexStr2Bytes(Integer.toHexString(clean));
        // Integer.toHexString drops leading zeros, so a small clean value converts to a single
        // byte. The else branch pads a 0x00 high byte so the field always takes two bytes.
        if (tmp.length > 1) {
            data.add(tmp[0]);
            data.add(tmp[1]);
        } else {
            data.add((byte) 0x00);
            data.add(tmp[0]);
        }

        // Each step is written as one byte behind a fixed 0x00. Only tmp[0] of the step conversion
        // is kept, which covers all ten volumes in getDangwei, the largest being 240 = 0xF0.
        for (int i = 0; i < dangweis.size(); i++) {
            data.add((byte) 0x00);
            tmp = BleUtils.hexStr2Bytes(Integer.toHexString(dangweis.get(i)));
            data.add(tmp[0]);
            // The measured value gets the same one-or-two-byte padding as the clean field; if the
            // conversion returns more than two bytes, only the first two are copied.
            tmp = BleUtils.hexStr2Bytes(Integer.toHexString(values.get(i)));
            if (tmp.length > 1) {
                data.add(tmp[0]);
                data.add(tmp[1]);
            } else {
                data.add((byte) 0x00);
                data.add(tmp[0]);
            }
        }

        // Unboxes the list into the plain array that proof and dataturn take.
        byte[] datas = new byte[data.size()];
        for (int i = 0; i < datas.length; i++) {
            datas[i] = data.get(i);
        }

        // The check value is taken from the untransformed payload, and dataturn is then applied to
        // payload and check separately. Keep this order so that proof always sees the raw bytes.
        byte[] cc = mBleDPData.proof(datas);
        datas = mBleDPData.dataturn(datas);
        cc = mBleDPData.dataturn(cc);
        String aaStr = BleUtils.bytesToHexString(datas);
        String ccStr = BleUtils.bytesToHexString(cc);

        // The frame is the hex of the transformed payload and check value between two "c0"
        // markers, converted back to bytes in one call. Every builder in this class ends with the
        // same wrapping.
        String lastResult = "c0" + aaStr + ccStr + "c0";
        return BleUtils.hexStr2Bytes(lastResult);
    }

    /**
     * The calibration-return, lock, activation, self-check, record, one-key and charge requests
     * below have no V2 frame and return null.
     */
    @Override
    public byte[] getCalibrationReturnData() {
        return null;
    }

    @Override
    public byte[] getLockSetData(boolean lock, int time) {
        return null;
    }
    @Override
    public byte[] getLockGetData() {
        return null;
    }

    /**
     * The version request reuses the time-sync frame, so asking for the version sends the current
     * time with command 0x02.
     */
    @Override
    public byte[] getVersionData() {
        return getTimeData();
    }
    @Override
    public byte[] getSysActiveData(int active, String Verification) {
        return null;
    }
    /**
     * Link creation sends the ratio frame. It therefore inherits getRatioData's range check, and
     * it can return null and open the ratio screen instead.
     */
    @Override
    public byte[] getCreatLinkData() {
        return getRatioData();
    }
    @Override
    public byte[] getSelfCheckData(int type) {
        return null;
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
    public byte[] getChargeData(int type, long heads, long days, String freetime) {
        return null;
    }
    @Override
    public byte[] getSysStatusData() {
        return null;
    }

    /**
     * Builds the 9-byte time-sync payload from the device clock: command 0x02, then second,
     * minute, hour, day, month, weekday and two-digit year, then 0xff. All fields except the
     * weekday are cut from one formatted string, so they describe the same instant.
     */
    @Override
    public byte[] getTimeData() {
        byte[] aa = new byte[9];
        Calendar calendar = Calendar.getInstance();
        // The pattern always yields 14 digits, so fixed offsets pick the fields. For 09:05:07 on
        // day 3 of month 11, the string ends in "1103090507" and substring(12, 14) is "07".
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String s = df.format(calendar.getTime());
        int SECOND = Integer.parseInt(s.substring(12, 14));
        int MINUTE = Integer.parseInt(s.substring(10, 12));
        int HOUR = Integer.parseInt(s.substring(8, 10));
        int DAY = Integer.parseInt(s.substring(6, 8));
        int MONTH = Integer.parseInt(s.substring(4, 6));
        // Calendar field 7 is DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday.
        // Subtracting one gives 0 for Sunday through 6 for Saturday; the round trip through a
        // string leaves the number unchanged.
        int WEEKDAY = Integer.parseInt(String.valueOf(calendar.get(7) - 1));
        // Only the last two digits of the year are sent.
        int YEAR = Integer.parseInt(s.substring(2, 4));

        // Payload layout: byte 0 is the command, bytes 1 to 7 are the fields, and byte 8 is fixed
        // at 0xff.
        aa[0] = 0x02;
        // A field equal to 192 (0xC0, the value used as the frame marker) is written as 0xDC, and
        // one equal to 219 (0xDB) as 0xDD. Every other value goes through the two-digit path. The
        // same three-way choice repeats for each field.
        if (SECOND == 192) {
            aa[1] = (byte) 0xdc;
        } else if (SECOND == 219) {
            aa[1] = (byte) 0xdd;
        } else {
            String secondtime = "";
            // Single-digit values get a leading '0' so that charAt(0) and charAt(1) both exist.
            // For example, 7 becomes "07", and getBCD packs its two digit characters into one
            // byte.
            if (String.valueOf(SECOND).length() < 2) {
                secondtime = "0" + String.valueOf(SECOND);
            } else {
                secondtime = String.valueOf(SECOND);
            }
            char timedataDec = secondtime.charAt(0);
            char timedataNum = secondtime.charAt(1);
            aa[1] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        // Minute, into byte 2, with the same encoding as the second.
        if (MINUTE == 192) {
            aa[2] = (byte) 0xdc;
        } else if (MINUTE == 219) {
            aa[2] = (byte) 0xdd;
        } else {
            String minutetime = "";
            if (String.valueOf(MINUTE).length() < 2) {
                minutetime = "0" + String.valueOf(MINUTE);
            } else {
                minutetime = String.valueOf(MINUTE);
            }
            char timedataDec = minutetime.charAt(0);
            char timedataNum = minutetime.charAt(1);
            aa[2] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        // Hour, into byte 3, same encoding.
        if (HOUR == 192) {
            aa[3] = (byte) 0xdc;
        } else if (HOUR == 219) {
            aa[3] = (byte) 0xdd;
        } else {
            String hourtime = "";
            if (String.valueOf(HOUR).length() < 2) {
                hourtime = "0" + String.valueOf(HOUR);
            } else {
                hourtime = String.valueOf(HOUR);
            }
            char timedataDec = hourtime.charAt(0);
            char timedataNum = hourtime.charAt(1);
            aa[3] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        // Day of month, into byte 4, same encoding.
        if (DAY == 192) {
            aa[4] = (byte) 0xdc;
        } else if (DAY == 219) {
            aa[4] = (byte) 0xdd;
        } else {
            String daytime = "";
            if (String.valueOf(DAY).length() < 2) {
                daytime = "0" + String.valueOf(DAY);
            } else {
                daytime = String.valueOf(DAY);
            }
            char timedataDec = daytime.charAt(0);
            char timedataNum = daytime.charAt(1);
            aa[4] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        // Month, into byte 5, same encoding; the formatted month is already 1-based (01 to 12).
        if (MONTH == 192) {
            aa[5] = (byte) 0xdc;
        } else if (MONTH == 219) {
            aa[5] = (byte) 0xdd;
        } else {
            String monthtime = "";
            if (String.valueOf(MONTH).length() < 2) {
                monthtime = "0" + String.valueOf(MONTH);
            } else {
                monthtime = String.valueOf(MONTH);
            }
            char timedataDec = monthtime.charAt(0);
            char timedataNum = monthtime.charAt(1);
            aa[5] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        // The weekday is stored as its plain number from 0 to 6, without getBCD.
        if (WEEKDAY == 192) {
            aa[6] = (byte) 0xdc;
        } else if (WEEKDAY == 219) {
            aa[6] = (byte) 0xdd;
        } else {
            aa[6] = (byte) WEEKDAY;
        }

        // Two-digit year, into byte 7, with the same encoding as the second.
        if (YEAR == 192) {
            aa[7] = (byte) 0xdc;
        } else if (YEAR == 219) {
            aa[7] = (byte) 0xdd;
        } else {
            String yeartime = "";
            if (String.valueOf(YEAR).length() < 2) {
                yeartime = "0" + String.valueOf(YEAR);
            } else {
                yeartime = String.valueOf(YEAR);
            }
            char timedataDec = yeartime.charAt(0);
            char timedataNum = yeartime.charAt(1);
            aa[7] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        // Fixed trailing byte, so the payload is always 9 bytes before proof.
        aa[8] = (byte) 0xff;

        // Same check-then-transform order as the other builders.
        byte[] cc = mBleDPData.proof(aa);
        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);
        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "c0" + aaStr + ccStr + "c0";
        return BleUtils.hexStr2Bytes(lastResult);
    }
    /**
     * Same frame as getTimeData() but for the given epoch milliseconds, formatted in the default
     * time zone that SimpleDateFormat and Calendar both use.
     */
    @Override
    public byte[] getTimeData(long timeStamp) {
        byte[] aa = new byte[9];
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String s = df.format(new Date(timeStamp));
        // The calendar is moved to the same instant, so the weekday matches the formatted fields
        // rather than the current day.
        calendar.setTime(new Date(timeStamp));
        int SECOND = Integer.parseInt(s.substring(12, 14));
        int MINUTE = Integer.parseInt(s.substring(10, 12));
        int HOUR = Integer.parseInt(s.substring(8, 10));
        int DAY = Integer.parseInt(s.substring(6, 8));
        int MONTH = Integer.parseInt(s.substring(4, 6));
        int WEEKDAY = Integer.parseInt(String.valueOf(calendar.get(7) - 1));
        int YEAR = Integer.parseInt(s.substring(2, 4));

        // From here the encoding is identical to getTimeData(), so a change to one field's
        // handling has to be made in both methods.
        aa[0] = 0x02;
        if (SECOND == 192) {
            aa[1] = (byte) 0xdc;
        } else if (SECOND == 219) {
            aa[1] = (byte) 0xdd;
        } else {
            String secondtime = "";
            if (String.valueOf(SECOND).length() < 2) {
                secondtime = "0" + String.valueOf(SECOND);
            } else {
                secondtime = String.valueOf(SECOND);
            }
            char timedataDec = secondtime.charAt(0);
            char timedataNum = secondtime.charAt(1);
            aa[1] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        if (MINUTE == 192) {
            aa[2] = (byte) 0xdc;
        } else if (MINUTE == 219) {
            aa[2] = (byte) 0xdd;
        } else {
            String minutetime = "";
            if (String.valueOf(MINUTE).length() < 2) {
                minutetime = "0" + String.valueOf(MINUTE);
            } else {
                minutetime = String.valueOf(MINUTE);
            }
            char timedataDec = minutetime.charAt(0);
            char timedataNum = minutetime.charAt(1);
            aa[2] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        if (HOUR == 192) {
            aa[3] = (byte) 0xdc;
        } else if (HOUR == 219) {
            aa[3] = (byte) 0xdd;
        } else {
            String hourtime = "";
            if (String.valueOf(HOUR).length() < 2) {
                hourtime = "0" + String.valueOf(HOUR);
            } else {
                hourtime = String.valueOf(HOUR);
            }
            char timedataDec = hourtime.charAt(0);
            char timedataNum = hourtime.charAt(1);
            aa[3] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        if (DAY == 192) {
            aa[4] = (byte) 0xdc;
        } else if (DAY == 219) {
            aa[4] = (byte) 0xdd;
        } else {
            String daytime = "";
            if (String.valueOf(DAY).length() < 2) {
                daytime = "0" + String.valueOf(DAY);
            } else {
                daytime = String.valueOf(DAY);
            }
            char timedataDec = daytime.charAt(0);
            char timedataNum = daytime.charAt(1);
            aa[4] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        if (MONTH == 192) {
            aa[5] = (byte) 0xdc;
        } else if (MONTH == 219) {
            aa[5] = (byte) 0xdd;
        } else {
            String monthtime = "";
            if (String.valueOf(MONTH).length() < 2) {
                monthtime = "0" + String.valueOf(MONTH);
            } else {
                monthtime = String.valueOf(MONTH);
            }
            char timedataDec = monthtime.charAt(0);
            char timedataNum = monthtime.charAt(1);
            aa[5] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        if (WEEKDAY == 192) {
            aa[6] = (byte) 0xdc;
        } else if (WEEKDAY == 219) {
            aa[6] = (byte) 0xdd;
        } else {
            aa[6] = (byte) WEEKDAY;
        }

        if (YEAR == 192) {
            aa[7] = (byte) 0xdc;
        } else if (YEAR == 219) {
            aa[7] = (byte) 0xdd;
        } else {
            String yeartime = "";
            if (String.valueOf(YEAR).length() < 2) {
                yeartime = "0" + String.valueOf(YEAR);
            } else {
                yeartime = String.valueOf(YEAR);
            }
            char timedataDec = yeartime.charAt(0);
            char timedataNum = yeartime.charAt(1);
            aa[7] = BleUtils.getBCD(timedataDec, timedataNum);
        }

        aa[8] = (byte) 0xff;

        byte[] cc = mBleDPData.proof(aa);
        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);
        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "c0" + aaStr + ccStr + "c0";
        return BleUtils.hexStr2Bytes(lastResult);
    }

    /**
     * Builds the 5-byte ratio payload: command 0x03, the milk-to-water ratio times 10000 in two
     * bytes, a 0x00 byte, then the water temperature. It returns null and opens MilkInitActivity
     * when the ratio is outside getMinRatio to getMaxRatio.
     */
    @Override
    public byte[] getRatioData() {
        // The Common defaults apply when no milk info is loaded, and they still go through the
        // range check below.
        String ratioMilk = "" + Common.DEFAULT_MILK;
        String ratioWater = "" + Common.DEFAULT_WATER;
        String waterTemp = "" + Common.DEFAULT_TEMPERATURE;

        // A non-empty user ratio overrides the values stored on milkinfo. Either way, all three
        // values come from the same source.
        if (MilkingApplication.getInstance().milkinfo != null) {
            if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                ratioMilk = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
                waterTemp = "" + MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
                ratioWater = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
            } else {
                ratioMilk = "" + MilkingApplication.getInstance().milkinfo.ratioMilk;
                waterTemp = "" + MilkingApplication.getInstance().milkinfo.waterTemp;
                ratioWater = "" + MilkingApplication.getInstance().milkinfo.ratioWater;
            }
        }

        byte[] bs = null;

        // ratioWater is parsed as an int and ratioMilk as a float, so the division is floating
        // point: 20 / 140 gives about 0.1429. A zero water value gives Infinity, caught by the max
        // test, or NaN for 0 / 0, caught by isNaN.
        int waterValue = Integer.parseInt(ratioWater);
        float gValue = Float.parseFloat(ratioMilk);
        float thickRatio = (float) gValue / waterValue;
        if (thickRatio > getMaxRatio() || thickRatio < getMinRatio() || Float.isNaN(thickRatio)) {
            // An out-of-range ratio opens MilkInitActivity in a new task with the toast extra. bs
            // stays null, so the caller gets no frame.
            Intent ratioSet = new Intent();
            ratioSet.setClass(MilkingApplication.getInstance().getApplicationContext(),
                    MilkInitActivity.class);
            ratioSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ratioSet.putExtra("toast", true);
            MilkingApplication.getInstance().startActivity(ratioSet);

        } else {

            // The temperature is converted through its hex text, and only the first resulting byte
            // is kept for aa[4]; for example, 40 gives the text "28".
            byte[] bb = BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt(waterTemp)));

            float fratioMilk = Float.parseFloat(ratioMilk);
            float fratioWater = Float.parseFloat(ratioWater);

            // The ratio is scaled by 10000 and truncated, so 20 / 140 gives 1428, which is 0x594.
            // Any ratio that passed the range check scales to between 1170 and 1750.
            byte[] cortBt = BleUtils
                    .hexStr2Bytes(Integer.toHexString((int) ((fratioMilk / fratioWater) * 10000)));

            byte[] aa = new byte[5];
            aa[0] = 0x03;
            // A one-byte result is padded with 0x00 in byte 1, so the ratio always takes bytes 1
            // and 2.
            if (cortBt.length > 1) {
                aa[1] = cortBt[0];
                aa[2] = cortBt[1];
            } else {
                aa[1] = 0x00;
                aa[2] = cortBt[0];
            }
            aa[3] = 0x00; // 水温最高位为0

            aa[4] = bb[0];

            // Check value over the raw payload, then dataturn on both parts, as in the other
            // builders.
            byte[] cc = mBleDPData.proof(aa);

            aa = mBleDPData.dataturn(aa);
            cc = mBleDPData.dataturn(cc);
            String aaStr = BleUtils.bytesToHexString(aa);
            String ccStr = BleUtils.bytesToHexString(cc);

            String lastResult = "c0" + aaStr + ccStr + "c0";

            bs = BleUtils.hexStr2Bytes(lastResult);
        }
        // Null when the ratio check failed, otherwise the wrapped frame.
        return bs;
    }
    /**
     * Same frame as getRatioData, but the temperature comes from the argument while the ratio
     * still comes from milkinfo or the defaults. A stored ratio out of range makes a temperature
     * change return null and open the ratio screen.
     */
    @Override
    public byte[] getWaterTempData(int temp) {
        String ratioMilk = "" + Common.DEFAULT_MILK;
        String ratioWater = "" + Common.DEFAULT_WATER;
        String waterTemp = "" + temp;

        // Only the ratio is taken from milkinfo here; its stored waterTemp is not read.
        if (MilkingApplication.getInstance().milkinfo != null) {
            if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                ratioMilk = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
                ratioWater = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
            } else {
                ratioMilk = "" + MilkingApplication.getInstance().milkinfo.ratioMilk;
                ratioWater = "" + MilkingApplication.getInstance().milkinfo.ratioWater;
            }
        }

        byte[] bs = null;

        int waterValue = Integer.parseInt(ratioWater);
        float gValue = Float.parseFloat(ratioMilk);
        float thickRatio = (float) gValue / waterValue;
        if (thickRatio > getMaxRatio() || thickRatio < getMinRatio() || Float.isNaN(thickRatio)) {
            Intent ratioSet = new Intent();
            ratioSet.setClass(MilkingApplication.getInstance().getApplicationContext(),
                    MilkInitActivity.class);
            ratioSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ratioSet.putExtra("toast", true);
            MilkingApplication.getInstance().startActivity(ratioSet);

        } else {

            // temp goes through the same hex conversion as in getRatioData, and only its first
            // byte is kept.
            byte[] bb = BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt(waterTemp)));

            float fratioMilk = Float.parseFloat(ratioMilk);
            float fratioWater = Float.parseFloat(ratioWater);

            byte[] cortBt = BleUtils
                    .hexStr2Bytes(Integer.toHexString((int) ((fratioMilk / fratioWater) * 10000)));

            byte[] aa = new byte[5];
            aa[0] = 0x03;
            if (cortBt.length > 1) {
                aa[1] = cortBt[0];
                aa[2] = cortBt[1];
            } else {
                aa[1] = 0x00;
                aa[2] = cortBt[0];
            }
            aa[3] = 0x00; // 水温最高位为0
            aa[4] = bb[0];

            byte[] cc = mBleDPData.proof(aa);

            aa = mBleDPData.dataturn(aa);
            cc = mBleDPData.dataturn(cc);
            String aaStr = BleUtils.bytesToHexString(aa);
            String ccStr = BleUtils.bytesToHexString(cc);

            String lastResult = "c0" + aaStr + ccStr + "c0";

            bs = BleUtils.hexStr2Bytes(lastResult);
        }
        return bs;
    }
    @Override
    public byte[] getWaterSetData(int water) {
        return null;
    }

    /**
     * Builds the dispense frame: command 0x06, the volume index in getDangwei's order, then four
     * 0xff bytes. A string not in the list leaves byte 1 at its default 0x00, the same as "60".
     */
    @Override
    public byte[] getMilkData(String milkVolum) {
        byte[] aa = new byte[6];
        aa[0] = 0x06;
        // Matching is exact text comparison on the bare number, so labels carrying the "ml" suffix
        // from getDangwei do not match.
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
        } else if (milkVolum.equals("150")) {
            aa[1] = 0x06;
        } else if (milkVolum.equals("180")) {
            aa[1] = 0x07;
        } else if (milkVolum.equals("210")) {
            aa[1] = 0x08;
        } else if (milkVolum.equals("240")) {
            aa[1] = 0x09;
        }
        // Bytes 2 to 5 are fixed filler, so the payload is always 6 bytes.
        aa[2] = (byte) 0xff;
        aa[3] = (byte) 0xff;
        aa[4] = (byte) 0xff;
        aa[5] = (byte) 0xff;
        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);
        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "c0" + aaStr + ccStr + "c0";

        return BleUtils.hexStr2Bytes(lastResult);
    }
    @Override
    public byte[] getHewenshuiData(String rwsVolum) {
        return null;
    }
    @Override
    public byte[] getZiqingxiData() {
        return null;
    }

    /**
     * Decodes one frame received from the device; frames that fail the application's isproof check
     * are dropped. Accepted frames are rendered as uppercase hex with a space after each byte, so
     * byte k starts at character 3k and substring(3k, 3k + 2) reads it. Most branches read fields
     * this way, while the calibration reply reads bdata directly.
     */
    @Override
    public void parse(byte[] bdata) {
        // proof
        if (MilkingApplication.getInstance().mBleDPData.isproof(bdata)) {
            // String.format with "%02X " turns byte 0xC0 into "C0 ", so a 3-byte frame becomes 9
            // characters.
            StringBuilder stringBuilder = new StringBuilder(bdata.length);
            for (byte byteChar : bdata) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            String data = stringBuilder.toString();
            if (data != null) {
                // 设备连接状态反馈
                String dev_state = "C0 04";
                // 当前设定状态反馈
                String cur_set = "C0 05";
                // 出奶应答
                String milk_ack = "C0 07";
                // 取下一次出奶记录
                String milk_record = "C0 08";
                // 获取出奶统计信息
                String cnt_get = "C0 09";
                // 出奶统计信息数据回复
                String cnt_data = "C0 0A";
                // 主板软件协议硬件版本
                String version = "C0 0D";
                // 出奶信息获取
                String milkinfo_ask = "C0 03";
                // 校准答复
                String calibration_ack = "C0 0B";

                // At least 8 characters means at least three bytes: the marker, the command and
                // one byte at offset 6. first5Char holds the marker and the command, for example
                // "C0 04".
                if (data.length() >= 8 && data.startsWith("C0")) {
                    String first5Char = data.substring(0, 5);
                    // equalsIgnoreCase here and equals further down behave the same, since the
                    // formatted text is already uppercase.
                    if (first5Char.equalsIgnoreCase("C0 00")) {// 时间同步答复
                        // When oldSyncTime is 1, the reply is only reported through
                        // TimeSetAckEvent and sycStep is left alone.
                        if (MilkingApplication.getInstance().oldSyncTime == 1) {// 设备中心发送的时间同步
                            EventBus.getDefault().post(new TimeSetAckEvent(
                                    false));
                        } else {
                            // At pairing step 1 this reply makes WriteData2BLEDevService send the
                            // time again, and at step 2 it shows SyncMilkTip. Any other step
                            // ignores the reply.
                            if (MilkingApplication.getInstance().sycStep == 1) {
                                MilkingApplication.getInstance().sycStep = 1;
                                // The writeDataType code in the intent selects which frame the
                                // service writes.
                                Intent sycTime = new Intent();
                                sycTime.putExtra(
                                        "writeDataType",
                                        WriteData2BLEDevService.WriteBleDevDataType.timeStamp.code);
                                sycTime.setClass(
                                        MilkingApplication.getInstance(),
                                        WriteData2BLEDevService.class);
                                MilkingApplication.getInstance().startService(sycTime);

                            } else if (MilkingApplication.getInstance().sycStep == 2) {// 同步奶量

                                // The activity is started from the application context, so
                                // FLAG_ACTIVITY_NEW_TASK is required.
                                Intent sycTime = new Intent();
                                sycTime.setClass(
                                        MilkingApplication.getInstance(),
                                        SyncMilkTip.class);
                                sycTime.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MilkingApplication.getInstance().startActivity(sycTime);

                            }

                        }
                    } else if (first5Char.equalsIgnoreCase("C0 01")) { // 时间同步确认
                        // Byte 2 holds the result: "00" is success and "01" is failure. Any other
                        // value is ignored.
                        String feedResult = data.substring(6, 8);
                        if ("00".equalsIgnoreCase(feedResult)) {                                                        // 成功
                            if (MilkingApplication.getInstance().oldSyncTime == 1) {                                    // 设备中心发送的时间同步
                                EventBus.getDefault().post(new TimeSetAckEvent(true));
                            } else {
                                // On success at step 1, with autoLink set, the step becomes 2 and
                                // the link frame is requested; otherwise BindDevEvent is posted.
                                // In both cases MilkingInfoService is started.
                                if (MilkingApplication.getInstance().sycStep == 1) {                                    // 绑定时首次连接
                                    // 连接:自动手动
                                    if (MilkingApplication.getInstance().bleService.autoLink) {
                                        MilkingApplication.getInstance().sycStep = 2;
                                        Intent creatLink = new Intent();
                                        creatLink.putExtra(
                                                "writeDataType",
                                                WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
                                        creatLink.setClass(
                                                MilkingApplication.getInstance(),
                                                WriteData2BLEDevService.class);
                                        MilkingApplication.getInstance().startService(creatLink);
                                        // autoLink is cleared after one use, so a later success at
                                        // step 1 posts BindDevEvent instead of requesting another
                                        // link.
                                        MilkingApplication.getInstance().bleService.autoLink = false;
                                    } else {
                                        EventBus.getDefault().post(new BindDevEvent());
                                    }

                                    Intent milkinginfo = new Intent();
                                    milkinginfo.setClass(MilkingApplication.getInstance(), MilkingInfoService.class);//奶的信息同步服务
                                    MilkingApplication.getInstance().startService(milkinginfo);

                                } else if (MilkingApplication.getInstance().sycStep == 2) {                             // 同步奶量
                                    // Success at step 2 completes pairing by moving to step 3; no
                                    // event is posted for it.
                                    MilkingApplication.getInstance().sycStep = 3;
                                } else {
                                    // Outside pairing steps 1 and 2, the result is only reported
                                    // to listeners.
                                    EventBus.getDefault().post(new TimeSetAckEvent(true));
                                }
                            }
                        } else if ("01".equalsIgnoreCase(feedResult)) { // 失败

                            // On failure the same recovery as the C0 00 reply applies: resend the
                            // time at step 1 or show SyncMilkTip at step 2. oldSyncTime is not
                            // consulted on this path, so a failure at any other step posts
                            // TimeSetAckEvent(false).
                            if (MilkingApplication.getInstance().sycStep == 1) { // 绑定时首次连接

                                MilkingApplication.getInstance().sycStep = 1;
                                // A new timeStamp write asks the service to send the time frame
                                // again.
                                Intent sycTime = new Intent();
                                sycTime.putExtra(
                                        "writeDataType",
                                        WriteData2BLEDevService.WriteBleDevDataType.timeStamp.code);
                                sycTime.setClass(
                                        MilkingApplication.getInstance(),
                                        WriteData2BLEDevService.class);
                                MilkingApplication.getInstance().startService(sycTime);

                            } else if (MilkingApplication.getInstance().sycStep == 2) {
                                // 同步
                                Intent sycTime = new Intent();
                                sycTime.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sycTime.setClass(
                                        MilkingApplication.getInstance(),
                                        SyncMilkTip.class);
                                MilkingApplication.getInstance().startActivity(sycTime);

                            }else {
                                EventBus.getDefault().post(new TimeSetAckEvent(false));
                            }
                        }

                    } else if (first5Char.equals(dev_state)) {
                        // 设备连接状态反馈

                        if (data.length() >= 17) {

                            // Bytes 2 to 5 report the water tank, milk tank, mixing chamber and
                            // deionized-water level. "00" sets the matching flag true and "01"
                            // sets it false; any other value leaves the previous flag unchanged.
                            // The 17-character test admits frames of six or more bytes, and byte 5
                            // is the last one read.
                            String TANK_INST = data.substring(6, 8);
                            if (TANK_INST.equals("00")) {
                                // 水箱已入
                                MilkingApplication.getInstance().devStatwaterTank = true;
                            } else if (TANK_INST.equals("01")) {
                                // 水箱未入
                                MilkingApplication.getInstance().devStatwaterTank = false;
                            }

                            String MILK_INST = data.substring(9, 11);
                            if (MILK_INST.equals("00")) {
                                // 奶箱已入
                                MilkingApplication.getInstance().devStatMilkTank = true;
                            } else if (MILK_INST.equals("01")) {
                                // 奶箱未入
                                MilkingApplication.getInstance().devStatMilkTank = false;
                            }

                            String MIX_INST = data.substring(12, 14);
                            if (MIX_INST.equals("00")) {
                                // 混合仓已入
                                MilkingApplication.getInstance().devStatMixedTank = true;
                            } else if (MIX_INST.equals("01")) {
                                // 混合仓未入
                                MilkingApplication.getInstance().devStatMixedTank = false;
                            }

                            String WATER_VAL = data.substring(15, 17);
                            if (WATER_VAL.equals("00")) {
                                // 去离子水仓有水
                                MilkingApplication.getInstance().devStatwaterVolume = true;
                            } else if (WATER_VAL.equals("01")) {
                                // 去离子水仓无水
                                MilkingApplication.getInstance().devStatwaterVolume = false;
                            }

                            // 设备连接状态已更新
                            EventBus.getDefault().post(new DevStatusEvent());

                        }
                    } else if (first5Char.equals(cur_set)) {
                        // 当前设定状态反馈

                        if (data.length() >= 26) {

                            // Four 16-bit values follow, each sent low byte first, so the later
                            // byte's text goes in front: bytes 2 and 3 of "3C 00" give "003C",
                            // which parses to 60. Bytes 2-3 are the milk volume, 4-5 the water
                            // volume, 6-7 the current water temperature and 8-9 the set
                            // temperature.
                            String temp1 = data.substring(9, 11);
                            String temp2 = data.substring(6, 8);
                            int devMilkVolume = Integer.parseInt(
                                    temp1 + temp2, 16);

                            temp1 = data.substring(15, 17);
                            temp2 = data.substring(12, 14);
                            int devWaterVolume = Integer.parseInt(temp1 + temp2,
                                    16);

                            temp1 = data.substring(21, 23);
                            temp2 = data.substring(18, 20);
                            int devWaterTemp = Integer.parseInt(temp1 + temp2, 16);

                            temp1 = data.substring(27, 29);
                            temp2 = data.substring(24, 26);
                            int tempSet = Integer.parseInt(temp1 + temp2, 16);

                            // The stored values and DevSetStatusEvent change only when at least
                            // one of the four values differs, so repeated identical frames post
                            // nothing.
                            if (devMilkVolume != MilkingApplication
                                    .getInstance().devSetMilkVolume
                                    || MilkingApplication.getInstance().devCurWaterTempreture != devWaterTemp
                                    || MilkingApplication
                                    .getInstance().devWaterVolume != devWaterVolume
                                    || MilkingApplication.getInstance().devSetWaterTempreture != tempSet) {

                                // A changed set temperature calls bleService.updateTemp. If
                                // tempSetStatus is 1, the flag is reset to 0 and updateTemp is
                                // skipped once.
                                if (MilkingApplication.getInstance().devSetWaterTempreture != tempSet) {

                                    if (MilkingApplication.getInstance().bleService.tempSetStatus == 1) {
                                        MilkingApplication.getInstance().bleService.tempSetStatus = 0;
                                    } else {
                                        MilkingApplication
                                                .getInstance().bleService.updateTemp();
                                    }
                                }

                                // The comparisons above read the old values, so these assignments
                                // must stay after them.
                                MilkingApplication
                                        .getInstance().devSetMilkVolume = devMilkVolume;
                                MilkingApplication
                                        .getInstance().devCurWaterTempreture = devWaterTemp;
                                MilkingApplication
                                        .getInstance().devWaterVolume = devWaterVolume;
                                MilkingApplication
                                        .getInstance().devSetWaterTempreture = tempSet;

                                // 设备设置状态更新成功
                                EventBus.getDefault().post(new DevSetStatusEvent());
                            }

                            // 去离子水和奶粉比例异常弹窗提示
                            if (devWaterVolume > 240) {

                                // This runs on every settings frame, changed or not. A water
                                // volume above 240, the largest volume step, shows a toast and
                                // asks WriteData2BLEDevService to send the milk info again.
                                Toast.makeText(
                                        MilkingApplication.getInstance(),
                                        MilkingApplication.getInstance().getResources()
                                                .getString(R.string.ble_syncratio_error),
                                        Toast.LENGTH_SHORT).show();

                                // 同步奶粉信息
                                Intent intent = new Intent();
                                intent.putExtra(
                                        "writeDataType",
                                        WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
                                intent.setClass(MilkingApplication.getInstance(),
                                        WriteData2BLEDevService.class);
                                MilkingApplication.getInstance().startService(intent);

                            }

                        }

                    } else if (first5Char.equals(milk_ack)) {
                        // 出奶应答

                        // 系统应答
                        String feedResult = data.substring(6, 8);

                    } else if (first5Char.equals(milk_record)) {
                        // 取下一次出奶记录

                        if (data.length() >= 38) {
                            // The water volume is in bytes 10 and 11, low byte first as in the
                            // settings frame: "F0" and "00" give "00F0" = 240, the largest value
                            // stored.
                            String temp_s[] = new String[2];
                            temp_s[0] = data.substring(30, 32);
                            temp_s[1] = data.substring(33, 35);
                            int waterVolumeInt = Integer.parseInt(temp_s[1]
                                            + temp_s[0],
                                    16);
                            // A volume above 240 only shows the ble_milk_error toast, and the
                            // record is not stored.
                            if (waterVolumeInt > 240) {

                                Toast.makeText(
                                        MilkingApplication
                                                .getInstance(),
                                        MilkingApplication
                                                .getInstance()
                                                .getResources()
                                                .getString(R.string.ble_milk_error),
                                        Toast.LENGTH_SHORT).show();

                            } else {
                                // The time fields in bytes 2 to 7 go into the intent as raw
                                // two-character hex text, seconds first and the two-digit year
                                // last, not as numbers.
                                Intent intent = new Intent();

                                // 时间
                                intent.putExtra("sec",
                                        data.substring(6, 8)); // 秒
                                intent.putExtra("min",
                                        data.substring(9, 11));// 分
                                intent.putExtra("hou",
                                        data.substring(12, 14));// 时
                                intent.putExtra("day",
                                        data.substring(15, 17));// 日
                                intent.putExtra("mon",
                                        data.substring(18, 20));// 月
                                intent.putExtra("year",
                                        data.substring(21, 23));// 年
                                // 奶粉容量
                                String temps[] = new String[2];
                                // Of the milk bytes 8 and 9, only byte 9 is put into milkv.
                                temps[0] = data.substring(24, 26);
                                temps[1] = data.substring(27, 29);
                                intent.putExtra("milkv", temps[1]);
                                // 水量
                                intent.putExtra("waterv", waterVolumeInt);
                                // 水温
                                String tempt[] = new String[2];
                                // The temperature likewise keeps only its later byte: tempt[1] is
                                // byte 13, at characters 39 to 41.
                                tempt[0] = data.substring(36, 38);
                                tempt[1] = data.substring(39, 41);
                                intent.putExtra("tempt", tempt[1]);

                                // saveDevOneKeyMilk selects how StoreDataService handles these
                                // extras.
                                intent.putExtra(
                                        "storeDataType",
                                        StoreDataService.StoreDataType.saveDevOneKeyMilk.code);
                                intent.setClass(
                                        MilkingApplication.getInstance(),
                                        StoreDataService.class);
                                MilkingApplication.getInstance().startService(intent);
                            }
                        }
                    } else if (first5Char.equals(cnt_get)
                            || first5Char.equals(cnt_data)) {
                        // 出奶统计信息，不处理
                    } else if (first5Char.equals(version)) {
                        // 主板软件协议硬件版本

                        String SoftWare_Version_s = data.substring(6, 8);
                        String SoftWare_Version_s2 = data.substring(9, 11);
                        String SoftWare_Version_ss = data.substring(12, 14);
                        String SoftWare_Version_ss2 = data.substring(15, 17);
                        String SoftWare_Version =
                                Integer.parseInt(SoftWare_Version_s, 16) + "."
                                        + Integer.parseInt(SoftWare_Version_s2, 16) + "."
                                        + Integer.parseInt(SoftWare_Version_ss, 16) + "."
                                        + Integer.parseInt(SoftWare_Version_ss2, 16);

                        // Bytes 6 to 8 give the protocol version in the same dotted decimal form,
                        // with three parts.
                        String Protocol_Version_s = data.substring(18, 20);
                        String Protocol_Version_s2 = data.substring(21, 23);
                        String Protocol_Version_ss = data.substring(24, 26);
                        String Protocol_Version =
                                Integer.parseInt(Protocol_Version_s, 16) + "."
                                        + Integer.parseInt(Protocol_Version_s2, 16) + "."
                                        + Integer.parseInt(Protocol_Version_ss, 16);

                        // Bytes 9 to 11 give the hardware version, also with three parts.
                        String HardWare_Version_s = data.substring(27, 29);
                        String HardWare_Version_s2 = data.substring(30, 32);
                        String HardWare_Version_ss = data.substring(33, 35);
                        String HardWare_Version =
                                Integer.parseInt(HardWare_Version_s, 16) + "."
                                        + Integer.parseInt(HardWare_Version_s2, 16) + "."
                                        + Integer.parseInt(HardWare_Version_ss, 16);

                        // 版本信息
                        MilkingApplication.getInstance().bleService.SoftWare_Version = SoftWare_Version;
                        // The three version strings are kept on bleService for other code to read.
                        MilkingApplication.getInstance().bleService.Protocol_Version = Protocol_Version;
                        MilkingApplication.getInstance().bleService.HardWare_Version = HardWare_Version;

                        // 设置当前协议版本的解析器
                        MilkingApplication.getInstance().mBleDPData = new BleDPDataV2();
                        // The application-wide parser and builder are replaced with new V2
                        // instances. Later frames are checked by a fresh BleDPDataV2 and later
                        // commands built by a fresh BleDPOrderV2, while the current call finishes
                        // on this object.
                        MilkingApplication.getInstance().mBleDPOrder = new BleDPOrderV2();
                    } else if (first5Char.equals(milkinfo_ask)) {
                        // 出奶信息获取

                        String aa_s = data.substring(6, 8);
                        // Byte 2 of the milk-info reply selects the follow-up: "00" means
                        // connected, "01" shows SyncMilkTip, and "02" opens the ratio screen with
                        // the toast extra, as an out-of-range ratio does in getRatioData.
                        if ("00".equals(aa_s)) {
                            // Result "00" ends pairing at step 3 and tells listeners the device is
                            // connected.
                            MilkingApplication.getInstance().sycStep = 3;
                            EventBus.getDefault().post(new DevConnectedEvent());
                            // If the loaded milk info has status 1 and no user ratio,
                            // MilkInitActivity opens with isUnknowMilk. The null tests come first
                            // because status is a boxed value that is unboxed for the comparison
                            // with 1.
                            if (MilkingApplication.getInstance().milkinfo != null &&
                                    MilkingApplication.getInstance().milkinfo.status != null &&
                                    MilkingApplication.getInstance().milkinfo.status == 1 &&
                                    Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                                Intent intent = new Intent(MilkingApplication.getInstance().getApplicationContext(), MilkInitActivity.class);
                                intent.putExtra("isUnknowMilk", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MilkingApplication.getInstance().startActivity(intent);
                            }

                        } else if ("01".equals(aa_s)) {
                            Intent sycTime = new Intent();
                            sycTime.setClass(MilkingApplication.getInstance(),
                                    SyncMilkTip.class);
                            sycTime.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MilkingApplication.getInstance().startActivity(sycTime);
                        } else if ("02".equals(aa_s)) {
                            Intent ratioSet = new Intent();
                            ratioSet.setClass(MilkingApplication.getInstance(),
                                    MilkInitActivity.class);
                            ratioSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ratioSet.putExtra("toast", true);
                            MilkingApplication.getInstance().startActivity(ratioSet);
                        }
                    } else if (first5Char.equals(calibration_ack)) {
                        // 校准回复
                        int num = (bdata.length - 5) / 3;
                        // After two header bytes, each entry is three bytes: a two-byte volume
                        // step and a result byte. Five bytes of the length are not entries, so an
                        // 11-byte reply gives (11 - 5) / 3 = 2 entries, at bytes 2-4 and 5-7.
                        StringBuilder ask = new StringBuilder("");
                        // CalibrationACKEvent is always posted; a remaining length that does not
                        // divide evenly by 3 is reported as a failure.
                        if ((bdata.length - 5)%3!=0){
                            ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed) + "\n");
                        }else {
                        // result is the entry's third byte as two hex digits. "00" appends the
                        // success text after the step's label, and anything else appends the
                        // failure text.
                        for (int i = 0; i < num; i++) {
                            byte[] dangwei = new byte[2];
                            dangwei[0] = bdata[i * 3 + 2];
                            dangwei[1] = bdata[i * 3 + 3];
                            String result = String.format("%02X", bdata[i * 3 + 4]);
                            // bytesToInt turns the two step bytes into the volume. Only the ten
                            // volumes in getDangwei have a label, so any other value adds nothing
                            // to the message.
                            switch (BleUtils.bytesToInt(dangwei)) {
                                case 60:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water60) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 70:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water70) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 80:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water80) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 90:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water90) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 100:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water100) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 120:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water120) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 150:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water150) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 180:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water180) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 210:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water210) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                case 240:
                                    ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water240) + ("00".equals(result) ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success) : MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
                                    break;
                                default:
                                    break;
                            }
                        }
                        }
                        // The message can be empty when there were no entries or none matched a
                        // known step.
                        EventBus.getDefault().post(new CalibrationACKEvent(
                                ask.toString()));
                    }

                } else if (data.trim().equalsIgnoreCase("FF")) {
                    // This branch is reached only when the frame is not a C0 command of at least
                    // three bytes. If it reads "FF" (a single 0xFF byte), the app shows ble_error
                    // and disconnects; any other such frame is ignored.
                    Toast.makeText(
                            MilkingApplication.getInstance(),
                            MilkingApplication.getInstance().getResources()
                                    .getString(R.string.ble_error),
                            Toast.LENGTH_LONG).show();

                    MilkingApplication.getInstance().bleService.disconnect();
                }
            }

        }
    }
}
