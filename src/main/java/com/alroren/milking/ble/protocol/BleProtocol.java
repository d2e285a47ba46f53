/*
 * Builds outgoing command frames for a BLE milk-making device and handles the frames it sends
 * back. Each builder that returns data fills a payload whose first byte is a command code. It gets
 * check bytes from codec.proof, runs the payload and the check through codec.dataturn, and wraps
 * the hex result between c0 markers. parse works the other way: after codec.isproof accepts a
 * frame, it renders the bytes as spaced hex text and dispatches on the first two bytes. Depending
 * on those bytes it updates shared fields on MilkingApplication, posts EventBus events, or starts
 * services and activities. The connect handshake moves MilkingApplication.bleMode from 1 to 2 to 3
 * as successful C0 01 replies arrive, and the creat-link frame is sent between those steps.
 */
package com.alroren.milking.ble.protocol;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alroren.milking.AppConfig;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.BleUtils;
import com.alroren.milking.ble.SyncMilkTip;
import com.alroren.milking.model.eventpojo.BindDevEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevSetStatusEvent;
import com.alroren.milking.model.eventpojo.DevStatusEvent;
import com.alroren.milking.service.StoreDataService;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.RatioSetActivity;
import com.alroren.milking.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import de.greenrobot.event.EventBus;

public class BleProtocol implements DeviceCommands {

    /**
     * Single-byte volume values used inside the ratio frame. Integer.toHexString gives two hex
     * digits for each of these (60 gives "3c", 240 gives "f0"), so only index 0 of each array is
     * read.
     */
    private static byte[] vol60Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(60));
    private static byte[] vol70Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(70));
    private static byte[] vol80Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(80));
    private static byte[] vol90Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(90));
    private static byte[] vol100Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(100));
    private static byte[] vol120Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(120));
    private static byte[] vol180Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(180));
    private static byte[] vol240Cmd = BleUtils.hexStr2Bytes(Integer.toHexString(240));

    /**
     * Computes check bytes, applies dataturn and validates incoming frames for every method here.
     */
    private NoCheckFrameCodec codec = new NoCheckFrameCodec();

    /**
     * 设置奶量
     */
    @Override
    public byte[] getMilkData(String Vol) {
        // Selects one of eight preset volumes by index 0 to 7, in the same order as getDangwei.
        // The string must match exactly; any other string leaves index 0, the same as "60", and a
        // null Vol throws NullPointerException at the first equals.
        byte[] data = new byte[6];
        data[0] = 0x06;
        if (Vol.equals("60")) {
            data[1] = 0x00;
        } else if (Vol.equals("70")) {
            data[1] = 0x01;
        } else if (Vol.equals("80")) {
            data[1] = 0x02;
        } else if (Vol.equals("90")) {
            data[1] = 0x03;
        } else if (Vol.equals("100")) {
            data[1] = 0x04;
        } else if (Vol.equals("120")) {
            data[1] = 0x05;
        } else if (Vol.equals("180")) {
            data[1] = 0x06;
        } else if (Vol.equals("240")) {
            data[1] = 0x07;
        }
        // Bytes 2 to 5 are fixed 0xFF filler after the command and the index.
        data[2] = (byte) 0xff;
        data[3] = (byte) 0xff;
        data[4] = (byte) 0xff;
        data[5] = (byte) 0xff;
        // The check is taken over the untransformed payload. The payload and the check are then
        // transformed separately and joined as hex text between the c0 markers.
        byte[] checkDigit = codec.proof(data);
        byte[] newData = codec.dataturn(data);
        byte[] handledCheckDigit = codec.dataturn(checkDigit);
        byte[] bytes = BleUtils.hexStr2Bytes("c0" + BleUtils.bytesToHexString(newData) +
                BleUtils.bytesToHexString(handledCheckDigit) + "c0");
        return bytes;
    }

    @Override
    public byte[] getCreatLinkData() {
        // The link frame is the ratio frame, so this returns null when the ratio check in
        // getRatioData fails and opens RatioSetActivity instead.
        byte[] data = getRatioData();
        return data;
    }

    //BCD 秒，分，时，日，月，年，星期
    @Override
    public byte[] getTimeData() {
        // Nine-byte payload: command 0x02, then seconds, minutes, hours, day, month, weekday,
        // two-digit year, and a trailing 0xFF.
        byte[] data = new byte[9];
        Calendar c = Calendar.getInstance();
        //获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Fields are cut from the fixed-width yyyyMMddHHmmss text by position. Characters 12-14
        // are the seconds, 4-6 the month, and 2-4 the last two digits of the year.
        String timeString = formatter.format(c.getTime());
        //秒
        int sec = Integer.parseInt(timeString.substring(12, 14));
        //分
        int min = Integer.parseInt(timeString.substring(10, 12));
        //时
        int hou = Integer.parseInt(timeString.substring(8, 10));
        //日
        int day = Integer.parseInt(timeString.substring(6, 8));
        //月
        int mon = Integer.parseInt(timeString.substring(4, 6));
        //星期
        String xingqi = String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1);
        // Calendar counts Sunday as 1, so subtracting one gives 0 for Sunday through 6 for
        // Saturday.
        int xq = Integer.parseInt(xingqi);

        //年
        int year = Integer.parseInt(timeString.substring(2, 4));

        data[0] = 0x02;
        // A field equal to 0xC0 is sent as 0xDC, and one equal to 0xDB as 0xDD. Any other value is
        // zero-padded to two decimal digits and packed by BleUtils.getBCD; for example, 7 minutes
        // becomes "07" and is passed as getBCD('0','7').
        if (sec == 0xC0) {
            data[1] = (byte) 0xdc;
        } else if (sec == 0xDB) {
            data[1] = (byte) 0xdd;
        } else {
            // Padding guarantees two characters, so char2[1] exists for single-digit values.
            String str = sec + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[1] = BleUtils.getBCD(char2[0], char2[1]);
        }

        if (min == 0xC0) {
            data[2] = (byte) 0xdc;
        } else if (min == 0xDB) {
            data[2] = (byte) 0xdd;
        } else {
            String str = min + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[2] = BleUtils.getBCD(char2[0], char2[1]);
        }

        if (hou == 0xC0) {
            data[3] = (byte) 0xdc;
        } else if (hou == 0xDB) {
            data[3] = (byte) 0xdd;
        } else {
            String str = hou + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[3] = BleUtils.getBCD(char2[0], char2[1]);
        }

        if (day == 0xC0) {
            data[4] = (byte) 0xdc;
        } else if (day == 0xDB) {
            data[4] = (byte) 0xdd;
        } else {
            String str = day + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[4] = BleUtils.getBCD(char2[0], char2[1]);
        }

        if (mon == 0xC0) {
            data[5] = (byte) 0xdc;
        } else if (mon == 0xDB) {
            data[5] = (byte) 0xdd;
        } else {
            String str = mon + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[5] = BleUtils.getBCD(char2[0], char2[1]);
        }

        if (xq == 0xC0) {
            data[6] = (byte) 0xdc;
        } else if (xq == 0xDB) {
            data[6] = (byte) 0xdd;
        } else {
            // The weekday is copied as a plain number rather than through getBCD, so Wednesday
            // (Calendar value 4) is sent as 3.
            data[6] = (byte) xq;
        }

        if (year == 0xC0) {
            data[7] = (byte) 0xdc;
        } else if (year == 0xDB) {
            data[7] = (byte) 0xdd;
        } else {
            String str = year + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[7] = BleUtils.getBCD(char2[0], char2[1]);
        }

        // The last payload byte is 0xFF filler. Framing then uses the same proof, dataturn and c0
        // wrapping as getMilkData.
        data[8] = (byte) 0xff;
        byte[] checkDigit = codec.proof(data);
        byte[] newData = codec.dataturn(data);
        byte[] handledCheckDigit = codec.dataturn(checkDigit);
        byte[] bytes = BleUtils.hexStr2Bytes("c0" + BleUtils.bytesToHexString(newData) +
                BleUtils.bytesToHexString(handledCheckDigit) + "c0");
        return bytes;

    }

    @Override
    public byte[] getTimeData(long currentTimeMillis) {
        // Same layout as getTimeData() but for a given instant. The Calendar is set to the same
        // Date, so the weekday matches the formatted fields and not the current day.
        byte[] data = new byte[9];
        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String d = formatter.format(new Date(currentTimeMillis));
        c.setTime(new Date(currentTimeMillis));
        //秒
        int sec = Integer.parseInt(d.substring(12, 14));
        //分
        int min = Integer.parseInt(d.substring(10, 12));
        //时
        int hou = Integer.parseInt(d.substring(8, 10));
        //日
        int day = Integer.parseInt(d.substring(6, 8));
        //月
        int mon = Integer.parseInt(d.substring(4, 6));
        //星期
        String xingqi = String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1);
        int xq = Integer.parseInt(xingqi);

        //年
        int year = Integer.parseInt(d.substring(2, 4));

        data[0] = 0x02;
        // Field encoding repeats getTimeData(): the 0xC0 and 0xDB substitutions, two-digit getBCD
        // packing, and a raw weekday.
        if (sec == 0xC0) {
            data[1] = (byte) 0xdc;
        } else if (sec == 0xDB) {
            data[1] = (byte) 0xdd;
        } else {
            String str = sec + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[1] = BleUtils.getBCD(char2[0], char2[1]);
        }
        if (min == 0xC0) {
            data[2] = (byte) 0xdc;
        } else if (min == 0xDB) {
            data[2] = (byte) 0xdd;
        } else {
            String str = min + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[2] = BleUtils.getBCD(char2[0], char2[1]);
        }
        if (hou == 0xC0) {
            data[3] = (byte) 0xdc;
        } else if (hou == 0xDB) {
            data[3] = (byte) 0xdd;
        } else {
            String str = hou + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[3] = BleUtils.getBCD(char2[0], char2[1]);
        }
        if (day == 0xC0) {
            data[4] = (byte) 0xdc;
        } else if (day == 0xDB) {
            data[4] = (byte) 0xdd;
        } else {
            String str = day + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[4] = BleUtils.getBCD(char2[0], char2[1]);
        }
        if (mon == 0xC0) {
            data[5] = (byte) 0xdc;
        } else if (mon == 0xDB) {
            data[5] = (byte) 0xdd;
        } else {
            String str = mon + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[5] = BleUtils.getBCD(char2[0], char2[1]);
        }

        if (xq == 0xC0) {
            data[6] = (byte) 0xdc;
        } else if (xq == 0xDB) {
            data[6] = (byte) 0xdd;
        } else {
            data[6] = (byte) xq;
        }

        if (year == 0xC0) {
            data[7] = (byte) 0xdc;
        } else if (year == 0xDB) {
            data[7] = (byte) 0xdd;
        } else {
            String str = year + "";
            if (String.valueOf(str).length() < 2) {
                str = "0" + String.valueOf(str);
            }
            char[] char2 = str.toCharArray();
            data[7] = BleUtils.getBCD(char2[0], char2[1]);
        }

        data[8] = (byte) 0xff;

        // Framed the same way as the other builders.
        byte[] checkDigit = codec.proof(data);
        byte[] newData = codec.dataturn(data);
        byte[] handledCheckDigit = codec.dataturn(checkDigit);
        byte[] bytes = BleUtils.hexStr2Bytes("c0" + BleUtils.bytesToHexString(newData) +
                BleUtils.bytesToHexString(handledCheckDigit) + "c0");
        return bytes;
    }

    @Override
    public byte[] getRatioData() {
        // The AppConfig defaults are used only when milkinfo is null. When Utils.ratioisEmpty
        // reports userRatio as non-empty, userRatio supplies all three values; otherwise the
        // milkinfo fields do.
        String milkRatio = AppConfig.defaultRatioMilk + "";//奶粉
        String duduoRatio = AppConfig.defaultRatioWater + "";//水
        String waterRatio = AppConfig.defaultWaterTemp + "";//水温
        if (MilkingApplication.getInstance().milkinfo != null) {
            if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                milkRatio = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "";
                waterRatio = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp + "";
                duduoRatio = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "";
            } else {
                milkRatio = MilkingApplication.getInstance().milkinfo.ratioMilk + "";
                waterRatio = MilkingApplication.getInstance().milkinfo.waterTemp + "";
                duduoRatio = MilkingApplication.getInstance().milkinfo.ratioWater + "";
            }
        }
        // The milk part divided by the water part must fall in [0.117, 0.175). For example, 14 and
        // 100 give 0.14 and pass, while 20 and 100 give 0.2, which opens RatioSetActivity with the
        // toast extra and returns null so no frame is built.
        float aa = (Float.parseFloat(milkRatio) / Integer.parseInt(duduoRatio));

        if (aa >= 0.175 || aa < 0.117) {
            Intent intent = new Intent();
            intent.setClass(MilkingApplication.getInstance().getApplicationContext(), RatioSetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("toast", true);
            MilkingApplication.getInstance().startActivity(intent);
            return null;
        }

        // Each preset's milk amount is milk × 10 × volume / water, truncated to an int. With milk
        // 14 and water 100, the 60 preset gives 84 (0x54) and the 120 preset gives 168 (0xA8),
        // while the 240 preset gives 336, which no longer fits one byte.
        byte[] hex_water = BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt(waterRatio))); //水温
        byte[] hex_60 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 60) / (Integer.parseInt(duduoRatio))))); //奶
        byte[] hex_70 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 70) / (Integer.parseInt(duduoRatio))))); //奶
        byte[] hex_80 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 80) / (Integer.parseInt(duduoRatio))))); //奶
        byte[] hex_90 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 90) / (Integer.parseInt(duduoRatio))))); //奶
        byte[] hex_100 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 100) / (Integer.parseInt(duduoRatio))))); //奶
        byte[] hex_120 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 120) / (Integer.parseInt(duduoRatio))))); //奶
        byte[] hex_180 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 180) / (Integer.parseInt(duduoRatio))))); //奶
        byte[] hex_240 = BleUtils.hexStr2Bytes(Integer.toHexString((int) ((Float.parseFloat(milkRatio) * 10 * 240) / (Integer.parseInt(duduoRatio))))); //奶


        // 52-byte payload: command 0x03, then one six-byte group per preset volume at offsets 1,
        // 7, 13 and so on, and three 0xFF bytes at the end.
        byte[] data = new byte[52];
        data[0] = 0x03;
        // Each group holds two milk bytes, the volume, 0x00, the water temperature, and 0x00. For
        // presets 60 to 100 the second milk byte is always 0x00.
        data[1] = hex_60[0];//60
        data[2] = 0x00;
        data[3] = vol60Cmd[0]; //0x3C
        data[4] = 0x00;
        data[5] = hex_water[0];//温度
        data[6] = 0x00;
        data[7] = hex_70[0];//70
        data[8] = 0x00;
        data[9] = vol70Cmd[0];//0x46
        data[10] = 0x00;
        data[11] = hex_water[0];//温度
        data[12] = 0x00;
        data[13] = hex_80[0];//80
        data[14] = 0x00;
        data[15] = vol80Cmd[0];//0x50
        data[16] = 0x00;
        data[17] = hex_water[0];//温度
        data[18] = 0x00;
        data[19] = hex_90[0];//90
        data[20] = 0x00;
        data[21] = vol90Cmd[0];//0x5A
        data[22] = 0x00;
        data[23] = hex_water[0];//温度
        data[24] = 0x00;
        data[25] = hex_100[0];//100
        data[26] = 0x00;
        data[27] = vol100Cmd[0];

        data[28] = 0x00;
        data[29] = hex_water[0];//温度
        data[30] = 0x00;
        // From 120 on the milk amount can exceed one byte. When the conversion yields more than
        // one byte, index 1 is written before index 0; otherwise the single byte is followed by
        // 0x00, so the amount takes two bytes either way.
        if (hex_120.length > 1) {
            data[31] = hex_120[1];//120
            data[32] = hex_120[0];
        } else {
            data[31] = hex_120[0];//120
            data[32] = 0x00;
        }

        data[33] = vol120Cmd[0];
        data[34] = 0x00;
        data[35] = hex_water[0];//温度
        data[36] = 0x00;
        if (hex_180.length > 1) {
            data[37] = hex_180[1];//180
            data[38] = hex_180[0];
        } else {
            data[37] = hex_180[0];//180
            data[38] = 0x00;
        }
        data[39] = vol180Cmd[0];
        data[40] = 0x00;
        data[41] = hex_water[0];//温度
        // data[42] is the closing 0x00 of the 180 group and is written in both branches, so the
        // 240 group starts at 43 and keeps the six-byte spacing through data[48].
        if (hex_240.length > 1) {
            data[42] = 0x00;
            data[43] = hex_240[1];//240
            data[44] = hex_240[0];
        } else {
            data[42] = 0x00;
            data[43] = hex_240[0];//240
            data[44] = 0x00;
        }
        data[45] = vol240Cmd[0];
        data[46] = 0x00;
        data[47] = hex_water[0];//温度


        data[48] = 0x00;
        // Bytes 49 to 51 are 0xFF filler.
        data[49] = (byte) 0xff;
        data[50] = (byte) 0xff;
        data[51] = (byte) 0xff;
        byte[] checkDigit = codec.proof(data);
        byte[] newData = codec.dataturn(data);
        byte[] handledCheckDigit = codec.dataturn(checkDigit);
        byte[] bytes = BleUtils.hexStr2Bytes("c0" + BleUtils.bytesToHexString(newData) +
                BleUtils.bytesToHexString(handledCheckDigit) + "c0");
        return bytes;
    }

    @Override
    public byte[] getSysStatusData() {
        return null;
    }

    @Override
    public byte[] getSysActiveData(int status, String msg) {
        return null;
    }

    @Override
    public byte[] getNoteAskData(int msg) {
        return null;
    }

    @Override
    public byte[] getMilknoteData() {
        return null;
    }

    @Override
    public byte[] getOneKeyAskData(int msg) {
        return null;
    }

    @Override
    public byte[] getVersionData() {
        // Returns the current-time frame, the same bytes as getTimeData().
        return getTimeData();
    }

    @Override
    public String[] getDangwei() {
        // Labels are index-aligned with the 0 to 7 volume indices in getMilkData and with the
        // preset groups in getRatioData.
        String[] strings = {"60ml", "70ml", "80ml", "90ml", "100ml", "120ml", "180ml", "240ml"};
        return strings;
    }

    @Override
    public byte[] getChargeData(int enableFlag, long topLaber, long downLaber, String reamk) {
        return null;
    }

    @Override
    public void parse(byte[] data) {
        // Frames that codec.isproof rejects are ignored entirely, including the lone FF case at
        // the end.
        if (codec.isproof(data)) {
            // Each byte becomes two uppercase hex digits plus a space, so byte i starts at
            // character 3*i. Every substring offset below follows from this; for example, (6, 8)
            // is byte 2 and (9, 11) is byte 3.
            StringBuilder sb = new StringBuilder(data.length);
            for (byte byteChar : data)
                sb.append(String.format("%02X ", byteChar));
            String str = sb.toString();

            Log.e("Ble parse data :", str);
            if (str != null) {
                // flag is the first two bytes, such as "C0 01". The first byte must be C0 for any
                // branch except the FF case to run.
                if (str.length() >= 8 && str.startsWith("C0")) {//长度不小于8 且以C0开头的数据
                    String flag = str.substring(0, 5); //得到十六进制的标示位
                    if (flag.equalsIgnoreCase("C0 00")) {

                        // In bleMode 1 the reply is the timestamp frame, sent through
                        // WriteData2BLEDevService. In bleMode 2 SyncMilkTip is opened, and other
                        // modes do nothing.
                        if (MilkingApplication.getInstance().bleMode == 1) {
                            MilkingApplication.getInstance().bleMode = 1;
                            Intent stampintent = new Intent();
                            stampintent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.timeStamp.value);
                            stampintent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                            MilkingApplication.getInstance().startService(stampintent);
                        } else if (MilkingApplication.getInstance().bleMode == 2) {
                            Intent synctip = new Intent();
                            synctip.setClass(MilkingApplication.getInstance(), SyncMilkTip.class);
                            synctip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MilkingApplication.getInstance().startActivity(synctip);
                        }
                    } else if (flag.equalsIgnoreCase("C0 01")) {
                        // Byte 2 is the result. 00 advances the handshake, 01 repeats the C0 00
                        // handling, and other values are ignored.
                        String readError = str.substring(6, 8);
                        if ("00".equalsIgnoreCase(readError)) {
                            if (MilkingApplication.getInstance().bleMode == 1) {
                                // Only a connection flagged manualConnect moves to mode 2 and
                                // sends the creat-link frame, after which manualConnect is
                                // cleared. Otherwise BindDevEvent is posted and the mode stays 1.
                                if (MilkingApplication.getInstance().bleConnection.manualConnect) {//手动连接
                                    MilkingApplication.getInstance().bleMode = 2;
                                    Intent intent = new Intent();
                                    intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.creatLink.value);
                                    intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                                    MilkingApplication.getInstance().startService(intent);
                                    MilkingApplication.getInstance().bleConnection.manualConnect = false;
                                } else {
                                    EventBus.getDefault().post(new BindDevEvent());
                                }

                            } else if (MilkingApplication.getInstance().bleMode == 2) {
                                // A successful C0 01 in mode 2 completes the connection: the mode
                                // becomes 3, connecting is cleared, connected is set, and
                                // DevConnectedEvent is posted.
                                MilkingApplication.getInstance().bleMode = 3;

                                MilkingApplication.getInstance().bleConnection.connecting = false;
                                MilkingApplication.getInstance().bleConnection.connected = true;
                                EventBus.getDefault().post(new DevConnectedEvent());

                            }
                        } else if ("01".equalsIgnoreCase(readError)) {
                            if (MilkingApplication.getInstance().bleMode == 1) {
                                MilkingApplication.getInstance().bleMode = 1;
                                Intent stampintent = new Intent();
                                stampintent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.timeStamp.value);
                                stampintent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                                MilkingApplication.getInstance().startService(stampintent);
                            } else if (MilkingApplication.getInstance().bleMode == 2) {
                                Intent synctip = new Intent();
                                synctip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                synctip.setClass(MilkingApplication.getInstance(), SyncMilkTip.class);
                                MilkingApplication.getInstance().startActivity(synctip);
                            }
                        }

                    } else if (flag.equals("C0 04")) {
                        // Status bytes 2 to 5 map to bleScanning, bleReady, bleStarted and
                        // bleConnecting. 00 sets a field true, 01 sets it false, and any other
                        // value leaves it unchanged. DevStatusEvent is posted whenever the length
                        // check passes.
                        if (str.length() >= 17) {
                            String bleScanning = str.substring(6, 8);
                            if (bleScanning.equals("00")) {
                                MilkingApplication.getInstance().bleScanning = true;
                            } else if (bleScanning.equals("01")) {
                                MilkingApplication.getInstance().bleScanning = false;
                            }

                            String bleReady = str.substring(9, 11);
                            if (bleReady.equals("00")) {
                                MilkingApplication.getInstance().bleReady = true;
                            } else if (bleReady.equals("01")) {
                                MilkingApplication.getInstance().bleReady = false;
                            }

                            String bleStarted = str.substring(12, 14);
                            if (bleStarted.equals("00")) {
                                MilkingApplication.getInstance().bleStarted = true;
                            } else if (bleStarted.equals("01")) {
                                MilkingApplication.getInstance().bleStarted = false;
                            }

                            String bleConnecting = str.substring(15, 17);
                            if (bleConnecting.equals("00")) {
                                MilkingApplication.getInstance().bleConnecting = true;
                            } else if (bleConnecting.equals("01")) {
                                MilkingApplication.getInstance().bleConnecting = false;
                            }

                            EventBus.getDefault().post(new DevStatusEvent());
                        }
                    } else if (flag.equals("C0 05")) {
                        if (str.length() >= 26) {
                            // Four 16-bit counters, each with its lower-index byte as the low
                            // half; for example, bytes 2 = 05 and 3 = 01 give "0105", which is
                            // 261. Error is stored as reconnectCount, Write as writeCount, Restart
                            // as errorCount and Again as retryCount.
                            int Error = Integer.parseInt(str.substring(9, 11) + str.substring(6, 8), 16);
                            int Write = Integer.parseInt(str.substring(15, 17) + str.substring(12, 14), 16);
                            int Restart = Integer.parseInt(str.substring(21, 23) + str.substring(18, 20), 16);
                            int Again = Integer.parseInt(str.substring(27, 29) + str.substring(24, 26), 16);

                            // DevSetStatusEvent is posted only when at least one counter differs
                            // from its stored value, so repeated identical reports cause no
                            // refresh.
                            if (Error != MilkingApplication.getInstance().reconnectCount || MilkingApplication.getInstance().errorCount != Restart || MilkingApplication.getInstance().writeCount != Write || MilkingApplication.getInstance().retryCount != Again) {
                                MilkingApplication.getInstance().reconnectCount = Error;
                                MilkingApplication.getInstance().errorCount = Restart;
                                MilkingApplication.getInstance().writeCount = Write;
                                MilkingApplication.getInstance().retryCount = Again;
                                //通知刷新
                                EventBus.getDefault().post(new DevSetStatusEvent());
                            }

                            //写入异常过大,重新同步配比
                            if (Write > 240) {
                                // A Write count above 240 shows a toast and resends milk info
                                // through WriteData2BLEDevService. This happens on every such
                                // report, even when the counters are unchanged.
                                Toast.makeText(MilkingApplication.getInstance(), "同步配比异常,重新同步!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.milkINfo.value);
                                intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                                MilkingApplication.getInstance().startService(intent);
                            }
                        }
                    } else if (flag.equals("C0 07")) {
                        String beenOK = str.substring(6, 8);
                    }
                    else if (flag.equals("C0 08")) { //冲奶数据
                        String[] dataStrings;
                        if (str.length() >= 38) {

                            // The water amount is bytes 10 and 11, with byte 10 as the low half;
                            // for example, 78 and 00 give 0x0078, which is 120. A value above 240
                            // only shows a toast, and nothing is passed on.
                            dataStrings = new String[]{
                                    str.substring(30, 32), str.substring(33, 35)
                            };


                            //水量高8位和低8位
                            int aa = Integer.parseInt(dataStrings[1] + dataStrings[0], 16);
                            if (aa > 240) {
                                Toast.makeText(MilkingApplication.getInstance(), "冲奶异常,需要重启设备!", Toast.LENGTH_SHORT).show();
                            } else {

                                // Bytes 2 to 7 are passed as hex text in the order seconds,
                                // minutes, hours, day, month, year, which matches the order of the
                                // getTimeData payload. They are not converted to numbers here.
                                Intent intent = new Intent();
                                intent.putExtra("sec", str.substring(6, 8));
                                intent.putExtra("min", str.substring(9, 11));
                                intent.putExtra("hou", str.substring(12, 14));
                                intent.putExtra("day", str.substring(15, 17));
                                intent.putExtra("mon", str.substring(18, 20));
                                intent.putExtra("year", str.substring(21, 23));

                                //奶高低8位
                                String[] aaa = new String[]{
                                        str.substring(24, 26), str.substring(27, 29)
                                };
                                // Only byte 9 is sent as milkv and only byte 13 as tempt, both as
                                // hex text, while waterv is the int computed above.
                                intent.putExtra("milkv", aaa[1]);

                                intent.putExtra("waterv", aa);

                                //温度高低八位
                                String[] ccc = new String[]{
                                        str.substring(36, 38), str.substring(39, 41)
                                };

                                intent.putExtra("tempt", ccc[1]);
                                // StoreDataService is started with storeDataType set to
                                // saveDevOneKeyMilk, alongside the extras above.
                                intent.putExtra("storeDataType", StoreDataService.StoreDataType.saveDevOneKeyMilk.value);
                                intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
                                MilkingApplication.getInstance().startService(intent);
                            }
                        }
                    } else if (flag.equals("C0 09")) {
                        //不处理
                    } else if (flag.equals("C0 0A")) {
                        //不处理
                    } else if (flag.equals("C0 0D")) {
                        // Replaces the application's blePolicy and blePolicyAlt with new
                        // ChecksumFrameCodec and MilkDeviceProtocol instances; this object and its
                        // codec are not changed.
                        MilkingApplication.getInstance().blePolicy = new ChecksumFrameCodec();
                        MilkingApplication.getInstance().blePolicyAlt = new MilkDeviceProtocol();
                    } else if (flag.equals("C0 03")) {
                        // Byte 2 decides the outcome. 00 sets bleMode to 3, 01 opens SyncMilkTip,
                        // and 02 opens RatioSetActivity with the toast extra, the same screen a
                        // failed ratio check in getRatioData opens.
                        String sync = str.substring(6, 8);
                        if ("00".equals(sync)) {
                            MilkingApplication.getInstance().bleMode = 3;
                        } else if ("01".equals(sync)) {
                            Intent intent = new Intent();
                            intent.setClass(MilkingApplication.getInstance(), SyncMilkTip.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MilkingApplication.getInstance().startActivity(intent);
                        } else if ("02".equals(sync)) {
                            Intent intent = new Intent();
                            intent.setClass(MilkingApplication.getInstance(), RatioSetActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("toast", true);
                            MilkingApplication.getInstance().startActivity(intent);// 配比数值异常
                        }
                    }

                } else if (str.trim().equalsIgnoreCase("FF")) {
                    // A frame whose only byte is FF renders as "FF " and matches after trim. It
                    // shows a restart toast and disconnects through bleConnection.
                    Toast.makeText(MilkingApplication.getInstance(), "设备需要重启", Toast.LENGTH_LONG).show();
                    MilkingApplication.getInstance().bleConnection.disconnect();
                }
            }

        }
    }
}
