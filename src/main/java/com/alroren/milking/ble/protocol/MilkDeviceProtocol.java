/*
 * Builds command frames for the milk device and handles frames it sends back. Each builder fills a
 * short payload that starts with a command byte, asks the codec for proof bytes over it, runs
 * payload and proof through dataturn, and wraps their hex text between c0 markers before turning
 * it back into bytes. parse checks an incoming frame with the application's blePolicy, renders it
 * as spaced hex, and dispatches on its second byte. Handlers change shared state on the
 * MilkingApplication singleton (bleMode, status flags, counters, connection fields) and start
 * services or screens or post EventBus events. Several builders return null, and getRatioData also
 * does when the ratio is rejected, so callers must handle null.
 */
package com.alroren.milking.ble.protocol;

import android.content.Intent;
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

public class MilkDeviceProtocol implements DeviceCommands {

    /**
     * Used only by the builders for proof bytes and dataturn; parse checks frames with the
     * application's blePolicy instead of this instance.
     */
    private ChecksumFrameCodec codec = new ChecksumFrameCodec();

    /**
     * The version request sends exactly the frame getTimeData builds from the current clock.
     */
    @Override
    public byte[] getVersionData() {
        return getTimeData();
    }


    /**
     * Builds a nine-byte payload: command 0x02, then seconds, minutes, hours, day, month, weekday
     * and two-digit year, then 0xFF. Every field except the weekday is written as two decimal
     * digit characters handed to BleUtils.getBCD.
     */
    @Override
    public byte[] getTimeData() {
        // 设置时间
        byte[] datas;
        Calendar calendar = Calendar.getInstance();
        String format = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = calendar.getTime();
        // SimpleDateFormat and Calendar.getInstance both use the default time zone, so the
        // formatted digits and the weekday read from the calendar describe the same moment.
        String time = sdf.format(date);

        int sec, min, hou, day, mon, week, year;
        // Positions follow yyyyMMddHHmmss: 0-3 year, 4-5 month, 6-7 day, 8-9 hour, 10-11 minute,
        // 12-13 second. parseInt drops leading zeros, which are put back before BCD.
        sec = Integer.parseInt(time.substring(12, 14));    //获取当前秒
        min = Integer.parseInt(time.substring(10, 12));    //获取当前分
        hou = Integer.parseInt(time.substring(8, 10));    //获取当前小时
        day = Integer.parseInt(time.substring(6, 8));    //获取当前天
        mon = Integer.parseInt(time.substring(4, 6));    //获取当前月
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this field is 0 for Sunday
        // through 6 for Saturday and is written below as a plain number rather than through
        // getBCD.
        week = Integer.parseInt(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1));    //获取当前周
        // Keeps only the last two digits of the four-digit year.
        year = Integer.parseInt(time.substring(2, 4));    //获取当前年
        // Nine slots: command byte, seven fields and the trailing 0xFF, so index ends at exactly
        // 9.
        int len = 9;
        byte[] order = new byte[len];
        int index = 0;
        order[index] = 0x02;
        index++;

        if (sec == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (sec == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_se;
            // Restores a lost leading zero: at 09:05:07 sec is 7, becomes "07", and getBCD
            // receives '0' and '7'.
            if (String.valueOf(sec).length() < 2) {
                time_se = "0" + String.valueOf(sec);
            } else {
                time_se = String.valueOf(sec);
            }

            order[index] = BleUtils.getBCD(time_se.charAt(0), time_se.charAt(1));
            index++;
        }

        if (min == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (min == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_mi;
            if (String.valueOf(min).length() < 2) {
                time_mi = "0" + String.valueOf(min);
            } else {
                time_mi = String.valueOf(min);
            }
            order[index] = BleUtils.getBCD(time_mi.charAt(0), time_mi.charAt(1));
            index++;
        }

        if (hou == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (hou == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_ho;
            if (String.valueOf(hou).length() < 2) {
                time_ho = "0" + String.valueOf(hou);
            } else {
                time_ho = String.valueOf(hou);
            }
            order[index] = BleUtils.getBCD(time_ho.charAt(0), time_ho.charAt(1));
            index++;
        }

        if (day == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (day == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_da;
            if (String.valueOf(day).length() < 2) {
                time_da = "0" + String.valueOf(day);
            } else {
                time_da = String.valueOf(day);
            }
            order[index] = BleUtils.getBCD(time_da.charAt(0), time_da.charAt(1));
            index++;
        }


        if (mon == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (mon == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_mo;
            if (String.valueOf(mon).length() < 2) {
                time_mo = "0" + String.valueOf(mon);
            } else {
                time_mo = String.valueOf(mon);
            }
            order[index] = BleUtils.getBCD(time_mo.charAt(0), time_mo.charAt(1));
            index++;
        }

        if (week == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (week == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            order[index] = (byte) week;
            index++;
        }

        if (year == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (year == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {

            String time_year;
            if (String.valueOf(year).length() < 2) {
                time_year = "0" + String.valueOf(year);
            } else {
                time_year = String.valueOf(year);
            }
            order[index] = BleUtils.getBCD(time_year.charAt(0), time_year.charAt(1));
            index++;
        }
        order[index] = (byte) 0xFF;
        index++;


        // Proof is computed over the untransformed payload; payload and proof then go through
        // dataturn separately, so the transform covers both before they are framed.
        byte[] buff = codec.proof(order);
        byte[] order_new = codec.dataturn(order);
        byte[] buff_new = codec.dataturn(buff);

        StringBuffer bufferHEX = new StringBuffer();
        // The hex text reads c0, transformed payload, transformed proof, c0, and hexStr2Bytes
        // turns it back into the byte array returned.
        bufferHEX.append("c0");
        bufferHEX.append(BleUtils.bytesToHexString(order_new));
        bufferHEX.append(BleUtils.bytesToHexString(buff_new));
        bufferHEX.append("c0");
        datas = BleUtils.hexStr2Bytes(bufferHEX.toString());
        return datas;
    }

    /**
     * Same payload and framing as getTimeData(), but every field comes from siteTime, epoch
     * milliseconds read in the default time zone.
     */
    @Override
    public byte[] getTimeData(long siteTime) {
        // 设置时间
        byte[] datas;
        Calendar calendar = Calendar.getInstance();
        String format = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(siteTime);
        String time = sdf.format(date);
        // Without setTime the calendar would still hold the current moment, and the weekday byte
        // would disagree with the other fields taken from siteTime.
        calendar.setTime(new Date(siteTime));


        int sec, min, hou, day, mon, week, year;

        sec = Integer.parseInt(time.substring(12, 14));    //获取当前秒
        min = Integer.parseInt(time.substring(10, 12));    //获取当前分
        hou = Integer.parseInt(time.substring(8, 10));    //获取当前小时
        day = Integer.parseInt(time.substring(6, 8));    //获取当前天
        mon = Integer.parseInt(time.substring(4, 6));    //获取当前月
        week = Integer.parseInt(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1));    //获取当前周

        year = Integer.parseInt(time.substring(2, 4));    //获取当前年

        int len = 9;
        byte[] order = new byte[len];
        int index = 0;
        order[index] = 0x02;
        index++;

        if (sec == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (sec == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_se;
            if (String.valueOf(sec).length() < 2) {
                time_se = "0" + String.valueOf(sec);
            } else {
                time_se = String.valueOf(sec);
            }

            order[index] = BleUtils.getBCD(time_se.charAt(0), time_se.charAt(1));
            index++;
        }

        if (min == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (min == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_mi;
            if (String.valueOf(min).length() < 2) {
                time_mi = "0" + String.valueOf(min);
            } else {
                time_mi = String.valueOf(min);
            }
            order[index] = BleUtils.getBCD(time_mi.charAt(0), time_mi.charAt(1));
            index++;
        }

        if (hou == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (hou == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_ho;
            if (String.valueOf(hou).length() < 2) {
                time_ho = "0" + String.valueOf(hou);
            } else {
                time_ho = String.valueOf(hou);
            }
            order[index] = BleUtils.getBCD(time_ho.charAt(0), time_ho.charAt(1));
            index++;
        }

        if (day == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (day == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_da;
            if (String.valueOf(day).length() < 2) {
                time_da = "0" + String.valueOf(day);
            } else {
                time_da = String.valueOf(day);
            }
            order[index] = BleUtils.getBCD(time_da.charAt(0), time_da.charAt(1));
            index++;
        }


        if (mon == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (mon == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            String time_mo;
            if (String.valueOf(mon).length() < 2) {
                time_mo = "0" + String.valueOf(mon);
            } else {
                time_mo = String.valueOf(mon);
            }
            order[index] = BleUtils.getBCD(time_mo.charAt(0), time_mo.charAt(1));
            index++;
        }

        if (week == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (week == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {
            order[index] = (byte) week;
            index++;
        }

        if (year == 0xC0) {
            order[index] = (byte) 0xDC;
            index++;
        } else if (year == 0xDB) {
            order[index] = (byte) 0xDD;
            index++;
        } else {

            String time_year;
            if (String.valueOf(year).length() < 2) {
                time_year = "0" + String.valueOf(year);
            } else {
                time_year = String.valueOf(year);
            }
            order[index] = BleUtils.getBCD(time_year.charAt(0), time_year.charAt(1));
            index++;
        }
        order[index] = (byte) 0xFF;
        index++;


        // Framed exactly as in getTimeData(): proof over the raw payload, dataturn on each part,
        // c0 markers around the hex.
        byte[] buff = codec.proof(order);
        byte[] order_new = codec.dataturn(order);
        byte[] buff_new = codec.dataturn(buff);

        StringBuffer bufferHEX = new StringBuffer();
        bufferHEX.append("c0");
        bufferHEX.append(BleUtils.bytesToHexString(order_new));
        bufferHEX.append(BleUtils.bytesToHexString(buff_new));
        bufferHEX.append("c0");
        datas = BleUtils.hexStr2Bytes(bufferHEX.toString());
        return datas;
    }

    /**
     * Link creation sends the ratio frame, so it also returns null and opens RatioSetActivity
     * whenever getRatioData rejects the ratio.
     */
    @Override
    public byte[] getCreatLinkData() {
        return getRatioData();
    }

    @Override
    public byte[] getNoteAskData(int notification_count) {
        return null;
    }

    @Override
    public byte[] getChargeData(int charge_mode, long milkStartTime, long milkStopTime, String charge_money) {
        return null;
    }


    /**
     * 获取水与奶粉的比例
     */
    @Override
    public byte[] getRatioData() {

        // Values start as AppConfig defaults; when milkinfo exists they come from its user ratio
        // if Utils.ratioisEmpty reports it set, otherwise from milkinfo's own fields. All three
        // are carried as text and parsed below.
        Intent intent = new Intent();
        String powder = "" + AppConfig.defaultRatioMilk;
        String water = "" + AppConfig.defaultRatioWater;
        String waterTemp = "" + AppConfig.defaultWaterTemp;
        if (MilkingApplication.getInstance().milkinfo != null) {
            if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                powder = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
                waterTemp = "" + MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
                water = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
            } else {
                powder = "" + MilkingApplication.getInstance().milkinfo.ratioMilk;
                waterTemp = "" + MilkingApplication.getInstance().milkinfo.waterTemp;
                water = "" + MilkingApplication.getInstance().milkinfo.ratioWater;
            }
        }

        // Water must be integer text or parseInt throws NumberFormatException. The division is in
        // float, so water 0 gives Infinity for positive powder and NaN for powder 0, and the range
        // check below rejects both.
        int waterValue = Integer.parseInt(water);
        float ratio = Float.parseFloat(powder) / waterValue;
        //奶粉与水的比例不在0.117至0.175之间时提醒比例异常
        if (ratio >= 0.175 || ratio < 0.117 || Float.isNaN(ratio)) {
            // Accepted ratios run from 0.117 inclusive to 0.175 exclusive; powder 15 with water
            // 100 gives 0.15 and passes. A rejected ratio starts the settings screen from the
            // application context, which needs FLAG_ACTIVITY_NEW_TASK, and returns null without
            // building any frame.
            intent.setClass(MilkingApplication.getInstance().getApplicationContext(), RatioSetActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("toast", true);
            MilkingApplication.getInstance().startActivity(intent);
            return null;
        }

        // Five-byte payload: command 0x03, two ratio bytes, a 0x00 byte, then the temperature
        // byte.
        int len = 5;
        // The temperature goes through hex text into bytes, and only the first resulting byte is
        // placed in the payload.
        byte[] orders = BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt(waterTemp)));
        // The ratio is scaled by 10000 and truncated to int, so accepted ratios give roughly 1170
        // to 1750, then written as hex text and converted to bytes.
        byte[] bleChars = BleUtils.hexStr2Bytes(Integer.toHexString((int) (Float.parseFloat(powder) / Float.parseFloat(water) * 10000.0F)));
        byte[] order = new byte[len];
        int index = 0;
        order[index] = 0x03;
        index++;

        // With two or more bytes the first two are sent in that order; a single byte gets a
        // leading 0x00 so the ratio always fills two slots.
        if (bleChars.length > 1) {
            order[index] = bleChars[0];
            index++;
            order[index] = bleChars[1];
            index++;
        } else {
            order[index] = 0x00;
            index++;
            order[index] = bleChars[0];
            index++;
        }

        order[index] = (byte) 0x00;
        index++;

        order[index] = orders[0];
        index++;


        // Framed the same way as the time command, with proof taken before dataturn.
        byte[] buff = codec.proof(order);
        byte[] order_new = codec.dataturn(order);
        byte[] buff_new = codec.dataturn(buff);
        StringBuffer bufferHEX = new StringBuffer();
        bufferHEX.append("c0");
        bufferHEX.append(BleUtils.bytesToHexString(order_new));
        bufferHEX.append(BleUtils.bytesToHexString(buff_new));
        bufferHEX.append("c0");
        return BleUtils.hexStr2Bytes(bufferHEX.toString());
    }


    @Override
    public byte[] getOneKeyAskData(int milkMode) {
        return null;
    }


    /**
     * 档位设置
     */
    @Override
    public byte[] getMilkData(String millimeter) {
        // Six-byte payload: command 0x06, the gear index, then four fixed 0xFF bytes, framed like
        // the other builders.
        int len = 6;
        byte[] order = new byte[len];
        int index = 0;
        order[index] = 0x06;
        index++;

        // Amounts map to gears 0 through 9 in the same order as getDangwei, but only bare numbers
        // match: "60ml" takes the final branch and leaves the gear byte 0x00, the same as "60". A
        // null argument throws NullPointerException at the first equals.
        if (millimeter.equals("60")) {
            order[index] = 0x00;
            index++;
        } else if (millimeter.equals("70")) {
            order[index] = 0x01;
            index++;
        } else if (millimeter.equals("80")) {
            order[index] = 0x02;
            index++;
        } else if (millimeter.equals("90")) {
            order[index] = 0x03;
            index++;
        } else if (millimeter.equals("100")) {
            order[index] = 0x04;
            index++;
        } else if (millimeter.equals("120")) {
            order[index] = 0x05;
            index++;
        } else if (millimeter.equals("150")) {
            order[index] = 0x06;
            index++;
        } else if (millimeter.equals("180")) {
            order[index] = 0x07;
            index++;
        } else if (millimeter.equals("210")) {
            order[index] = 0x08;
            index++;
        } else if (millimeter.equals("240")) {
            order[index] = 0x09;
            index++;
        } else {
            // 未知档位时保留 0x00
            index++;
        }
        order[index] = (byte) 0xFF;
        index++;
        order[index] = (byte) 0xFF;
        index++;
        order[index] = (byte) 0xFF;
        index++;
        order[index] = (byte) 0xFF;
        index++;

        byte[] buff = codec.proof(order);
        byte[] order_new = codec.dataturn(order);
        byte[] buff_new = codec.dataturn(buff);

        StringBuffer bufferHEX = new StringBuffer();
        bufferHEX.append("c0");
        bufferHEX.append(BleUtils.bytesToHexString(order_new));
        bufferHEX.append(BleUtils.bytesToHexString(buff_new));
        bufferHEX.append("c0");
        return BleUtils.hexStr2Bytes(bufferHEX.toString());
    }

    /**
     * 获取一键出奶的档位
     * @return 一键出奶档位
     */
    @Override
    public String[] getDangwei(){
        // A new array on each call, so a caller may change it; entry i matches gear byte i in
        // getMilkData once its ml suffix is removed.
        String[] dangwei = {"60ml","70ml","80ml","90ml","100ml","120ml","150ml","180ml","210ml","240ml"};
        return dangwei;
    }

    @Override
    public byte[] getSysStatusData() {
        return null;
    }


    @Override
    public byte[] getMilknoteData() {
        return null;
    }

    @Override
    public byte[] getSysActiveData(int request_count, String send_milk_ml_str) {
        return null;
    }


    /**
     * 数据解析
     *
     * @param data
     */
    @Override
    public void parse(byte[] data) {
        // Frames rejected by the application's current blePolicy are dropped with no effect; this
        // is the object a C0 0D frame replaces.
        if (!MilkingApplication.getInstance().blePolicy.isproof(data)) {
            return;
        }
        // Each byte becomes two uppercase hex digits plus a space, so byte n starts at character
        // 3n: bytes C0 01 00 give "C0 01 00 ", key "C0 01" and substring(6, 8) = "00". Negative
        // bytes still print as two unsigned digits.
        StringBuilder sb = new StringBuilder(data.length);
        for (byte byteChar : data) {
            sb.append(String.format("%02X ", byteChar));
        }
        String bleStr = sb.toString();
        if (bleStr == null) {
            return;
        }

        // Length 8 or more means at least three bytes; shorter frames, or ones not starting with
        // 0xC0, only reach the single-byte 0xFF check and are otherwise ignored.
        if (bleStr.length() >= 8 && bleStr.startsWith("C0")) {
            // The key is the first two bytes, the C0 marker and the command byte, so the
            // exact-case comparisons below match this uppercase text.
            String keyStr = bleStr.substring(0, 5);

            if (keyStr.equalsIgnoreCase("C0 00")) {
                // Only bleMode 1 and 2 act: mode 1 asks WriteData2BLEDevService for a timestamp
                // write, mode 2 shows SyncMilkTip, and any other mode ignores the frame.
                if (MilkingApplication.getInstance().bleMode == 1) {
                    MilkingApplication.getInstance().bleMode = 0x01;
                    Intent intent = new Intent();
                    intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.timeStamp.value);
                    intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                    MilkingApplication.getInstance().startService(intent);
                } else if (MilkingApplication.getInstance().bleMode == 2) {
                    Intent intent = new Intent();
                    intent.setClass(MilkingApplication.getInstance(), SyncMilkTip.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MilkingApplication.getInstance().startActivity(intent);
                }

            } else if (keyStr.equalsIgnoreCase("C0 01")) {
                // The sub-mode is byte 2 of the frame.
                String mode = bleStr.substring(6, 8);
                if ("00".equalsIgnoreCase(mode)) {
                    //开始创建连接
                    if (MilkingApplication.getInstance().bleMode == 1) {   //第一次连接，发起连接申请
                        // needCreateLink is cleared after the service starts, so only one link
                        // request goes out and a repeated 00 in mode 1 posts BindDevEvent instead.
                        // Moving to mode 2 makes the next 00 advance to mode 3.
                        if (MilkingApplication.getInstance().bleConnection.needCreateLink) {
                            MilkingApplication.getInstance().bleMode = 0x02;
                            Intent intent = new Intent();
                            intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.creatLink.value);
                            intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                            MilkingApplication.getInstance().startService(intent);
                            MilkingApplication.getInstance().bleConnection.needCreateLink = false;
                        } else {
                            EventBus.getDefault().post(new BindDevEvent());
                        }
                    } else if (MilkingApplication.getInstance().bleMode == 2) {  //第二次连接
                        MilkingApplication.getInstance().bleMode = 0x03;
                    }

                } else if ("01".equalsIgnoreCase(mode)) {
                    //同步时间
                    if (MilkingApplication.getInstance().bleMode == 1) {
                        // Handled exactly like a C0 00 frame in the same bleMode.
                        MilkingApplication.getInstance().bleMode = 0x01;
                        Intent intent = new Intent();
                        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.timeStamp.value);
                        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(intent);
                    } else if (MilkingApplication.getInstance().bleMode == 2) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(MilkingApplication.getInstance(), SyncMilkTip.class);
                        MilkingApplication.getInstance().startActivity(intent);
                    }
                }

            } else if (keyStr.equals("C0 04")) {
                //获取ble状态
                if (bleStr.length() >= 17) {
                    // Needs at least six bytes; bytes 2 to 5 hold the scanning, ready, started and
                    // connecting flags, where 00 sets true, 01 sets false and any other value
                    // leaves the field unchanged.
                    String ble_scanning = bleStr.substring(6, 8);
                    if (ble_scanning.equals("00")) {
                        MilkingApplication.getInstance().bleScanning = true;
                    } else if (ble_scanning.equals("01")) {
                        MilkingApplication.getInstance().bleScanning = false;
                    }
                    String write_data = bleStr.substring(9, 11);
                    if (write_data.equals("00")) {
                        MilkingApplication.getInstance().bleReady = true;
                    } else if (write_data.equals("01")) {
                        MilkingApplication.getInstance().bleReady = false;
                    }
                    String write_Action = bleStr.substring(12, 14);
                    if (write_Action.equals("00")) {
                        MilkingApplication.getInstance().bleStarted = true;
                    } else if (write_Action.equals("01")) {
                        MilkingApplication.getInstance().bleStarted = false;
                    }
                    String connect_state = bleStr.substring(15, 17);
                    if (connect_state.equals("00")) {
                        MilkingApplication.getInstance().bleConnecting = true;
                    } else if (connect_state.equals("01")) {
                        MilkingApplication.getInstance().bleConnecting = false;
                    }
                    // Posted after every long enough status frame, even when no flag changed.
                    EventBus.getDefault().post(new DevStatusEvent());
                }

            } else if (keyStr.equals("C0 05")) {
                //获取ble设置
                if (bleStr.length() >= 26) {
                    // Four 16-bit counters sit in bytes 2-3, 4-5, 6-7 and 8-9, low byte first:
                    // bytes 10 02 become "0210", which is 528.
                    int reconnectCount = Integer.parseInt(bleStr.substring(9, 11) + bleStr.substring(6, 8), 16);
                    int writeCount, errorCount, retryCount;
                    writeCount = Integer.parseInt(bleStr.substring(15, 17) + bleStr.substring(12, 14), 16);
                    errorCount = Integer.parseInt(bleStr.substring(21, 23) + bleStr.substring(18, 20), 16);
                    retryCount = Integer.parseInt(bleStr.substring(27, 29) + bleStr.substring(24, 26), 16);
                    // All four counters are stored, and DevSetStatusEvent posted, only when at
                    // least one differs from the stored values, so repeated identical reports post
                    // nothing.
                    if (reconnectCount != MilkingApplication.getInstance().reconnectCount || MilkingApplication.getInstance().errorCount != errorCount || MilkingApplication.getInstance().writeCount != writeCount || MilkingApplication.getInstance().retryCount != retryCount) {
                        MilkingApplication.getInstance().reconnectCount = reconnectCount;
                        MilkingApplication.getInstance().errorCount = errorCount;
                        MilkingApplication.getInstance().writeCount = writeCount;
                        MilkingApplication.getInstance().retryCount = retryCount;
                        EventBus.getDefault().post(new DevSetStatusEvent());
                    }
                    // Checked on every report whether or not the counters changed: above 240 the
                    // user sees a toast and the milk info is written to the device again.
                    if (writeCount > 240) {
                        Toast.makeText(MilkingApplication.getInstance(), "同步配比异常,重新同步!", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.milkINfo.value);
                        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(intent);
                    }

                }

            } else if (keyStr.equals("C0 07")) {
                String notificationCount = bleStr.substring(6, 8);
            } else if (keyStr.equals("C0 08")) {
                //获取冲奶信息状态
                if (bleStr.length() >= 38) {
                    // Water volume is bytes 10-11, low byte first; above 240 only a toast is shown
                    // and no record is stored.
                    String[] s_waterv = new String[2];    //   开水量
                    s_waterv[0] = bleStr.substring(30, 32);
                    s_waterv[1] = bleStr.substring(33, 35);

                    int waterv = Integer.parseInt(s_waterv[1] + s_waterv[0], 16);
                    if (waterv > 240) {
                        Toast.makeText(MilkingApplication.getInstance(), "冲奶异常,需要重启设备!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Time fields are bytes 2 to 7 as hex text, seconds first and year last;
                        // milkv is byte 9 and tempt byte 13, both as two-character text, while
                        // waterv goes as the parsed integer. StoreDataService saves the record
                        // under saveDevOneKeyMilk.
                        Intent intent = new Intent();
                        intent.putExtra("sec", bleStr.substring(6, 8));      //    秒
                        intent.putExtra("min", bleStr.substring(9, 11));
                        intent.putExtra("hou", bleStr.substring(12, 14));
                        intent.putExtra("day", bleStr.substring(15, 17));       //  日
                        intent.putExtra("mon", bleStr.substring(18, 20));      //   月
                        intent.putExtra("year", bleStr.substring(21, 23));      //  年
                        String[] s_milkv = {bleStr.substring(24, 26), bleStr.substring(27, 29)};   //    奶粉量
                        intent.putExtra("milkv", s_milkv[1]);
                        intent.putExtra("waterv", waterv);
                        String[] s_tempt = {bleStr.substring(36, 38), bleStr.substring(39, 41)};   //     开水温度
                        intent.putExtra("tempt", s_tempt[1]);
                        intent.putExtra("storeDataType", StoreDataService.StoreDataType.saveDevOneKeyMilk.value);
                        intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
                        MilkingApplication.getInstance().startService(intent);
                    }
                }

            } else if (keyStr.equals("C0 09")) {
                //不处理
            } else if (keyStr.equals("C0 0A")) {
                //不处理
            } else if (keyStr.equals("C0 0D")) {
                //重新创建校验器与协议解析器
                MilkingApplication.getInstance().blePolicy = new ChecksumFrameCodec();
                // New instances replace both application-wide objects, so the next parse call
                // checks frames with the new blePolicy.
                MilkingApplication.getInstance().blePolicyAlt = new MilkDeviceProtocol();

            }else if (keyStr.equals("C0 03")) {
                //能连接成功/冲奶器上报状态
                String mode = bleStr.substring(6, 8);
                // Byte 2 selects the action: 00 marks the link as up, moves to mode 3 and posts
                // DevConnectedEvent; 01 shows SyncMilkTip; 02 opens RatioSetActivity with the
                // toast extra, as getRatioData does for a rejected ratio. Other values are
                // ignored.
                if ("00".equals(mode)) {
                    //连接成功
                    MilkingApplication.getInstance().bleMode = 0x03;
                    MilkingApplication.getInstance().bleConnection.connecting = false;
                    MilkingApplication.getInstance().bleConnection.connected = true;
                    EventBus.getDefault().post(new DevConnectedEvent());
                } else if ("01".equals(mode)) {
                    //正在冲奶
                    Intent intent1 = new Intent();
                    intent1.setClass(MilkingApplication.getInstance(), SyncMilkTip.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MilkingApplication.getInstance().startActivity(intent1);
                } else if ("02".equals(mode)) {
                    //比例异常提示设置
                    Intent intent = new Intent();
                    intent.setClass(MilkingApplication.getInstance(), RatioSetActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("toast",true);
                    MilkingApplication.getInstance().startActivity(intent);
                }
            }

        }  else if (bleStr.trim().equalsIgnoreCase("FF")){
            // Reached only for a frame that is the single byte 0xFF; the user is told and the
            // connection is dropped.
            Toast.makeText(MilkingApplication.getInstance(), "设备需要重启", Toast.LENGTH_LONG).show();
            MilkingApplication.getInstance().bleConnection.disconnect();
        }


    }
}
