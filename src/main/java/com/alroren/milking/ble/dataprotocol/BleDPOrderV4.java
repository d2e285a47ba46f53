/*
 * Encodes commands for a Bluetooth LE device into framed byte arrays, and decodes the device's
 * replies into shared application state, service starts and EventBus events. Each builder fills a
 * small payload whose first byte selects the command. It computes check bytes over that payload
 * with BleDPDataV3.proof, passes both through dataturn, and wraps their hex between a leading 0x24
 * and a trailing 0x2A. parse checks a received frame with isproof, renders it as spaced hex text
 * and branches on its first two bytes. It reads fields by text offset and writes the results into
 * MilkingApplication and its bleService. A firmware update keeps its image, chunk size, start
 * address and chunk index in instance fields, so getOTAreqData must run before getOTAqueteData and
 * the chunk sender, which read them.
 */
package com.alroren.milking.ble.dataprotocol;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.BleUtils;
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.eventpojo.ActiveAskEvent;
import com.alroren.milking.model.eventpojo.ActiveDevEvent;
import com.alroren.milking.model.eventpojo.BindDevEvent;
import com.alroren.milking.model.eventpojo.CalibrationACKEvent;
import com.alroren.milking.model.eventpojo.CalibrationReturnEvent;
import com.alroren.milking.model.eventpojo.ChargeSuccessEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevSetStatusEvent;
import com.alroren.milking.model.eventpojo.DevStatusEvent;
import com.alroren.milking.model.eventpojo.LockGetAckEvent;
import com.alroren.milking.model.eventpojo.LockSetAckEvent;
import com.alroren.milking.model.eventpojo.MilkingRecordNoteShow;
import com.alroren.milking.model.eventpojo.NightLEDGetEvent;
import com.alroren.milking.model.eventpojo.NightLEDSetEvent;
import com.alroren.milking.model.eventpojo.NightLIGHTGetEvent;
import com.alroren.milking.model.eventpojo.NightLIGHTSetEvent;
import com.alroren.milking.model.eventpojo.NightVOLGetEvent;
import com.alroren.milking.model.eventpojo.NightVOLSetEvent;
import com.alroren.milking.model.eventpojo.OTAEvent;
import com.alroren.milking.model.eventpojo.SelfCheckingEvent;
import com.alroren.milking.model.eventpojo.TimeSetAckEvent;
import com.alroren.milking.model.eventpojo.UpdateChargeInfoEvent;
import com.alroren.milking.service.ChargetoDevService;
import com.alroren.milking.service.MilkingInfoService;
import com.alroren.milking.service.OtaInfoGetService;
import com.alroren.milking.service.StoreDataService;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.MilkInitActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements IBleDPOrder for one protocol revision. Frame checking and byte transformation are
 * delegated to a single BleDPDataV3. Decoded replies are written into MilkingApplication
 * singletons and posted as events rather than kept in this object; only the firmware-update fields
 * further down are held here.
 */
public class BleDPOrderV4 implements IBleDPOrder {

    /**
     * Shared by every builder and by parse: the same instance computes check bytes (proof),
     * transforms outgoing bytes (dataturn) and validates incoming frames (isproof).
     */
    private BleDPDataV3 mBleDPData = new BleDPDataV3();

    /**
     * Lower bound for the milk-to-water ratio accepted by getRatioData; a ratio below it makes
     * that method open MilkInitActivity and return null.
     */
    @Override
    public float getMinRatio() {
        return 0.117f;
    }

    /**
     * Upper bound paired with getMinRatio; getRatioData rejects any ratio above it, including the
     * Infinity produced when the water amount is zero and the milk amount is positive.
     */
    @Override
    public float getMaxRatio() {
        return 0.249f;
    }

    /**
     * Returns a fresh array of eleven volume labels on each call, so a caller that modifies it
     * does not affect later calls.
     */
    @Override
    public String[] getDangwei() {
        return new String[]{"30ml", "60ml", "70ml", "80ml","90ml", "100ml", "120ml", "150ml", "180ml", "210ml", "240ml"};
    }

    /**
     * Builds command 0x48 with two two-byte fields, high byte first: dangwei in bytes 1 and 2,
     * milkValue in bytes 3 and 4. The device's answer arrives in parse under 24 48, where byte 2
     * picks the message text posted in a CalibrationACKEvent.
     */
    @Override
    public byte[] getCalibrationData(int dangwei,int milkValue) {
        byte[] data = new byte[1+2+2];
        data[0]= (byte) 0x48;
        // Integer.toHexString drops leading zeros, so the conversion can yield one or two bytes;
        // the branches right-align the result in the two-byte field. For dangwei 60 the hex is
        // "3c", a single byte, so byte 1 becomes 0x00 and byte 2 holds 0x3C.
        byte[] b_dangwei= BleUtils.hexStr2Bytes(Integer.toHexString(dangwei));
        if(b_dangwei.length>1) {
            data[1] = b_dangwei[0];
            data[2] = b_dangwei[1];
        }
        else {
            data[1] = 0x00;
            data[2] = b_dangwei[0];
        }

        byte[] b_value = BleUtils.hexStr2Bytes(Integer.toHexString(milkValue));
        if(b_value.length > 1){
            data[3] = b_value[0];
            data[4] = b_value[1];
        }else{
            data[3] = 0x00;
            data[4] = b_value[0];
        }

        // proof runs on the raw payload before dataturn alters it, so the check bytes are computed
        // over the untransformed command; the transformed check bytes then follow the transformed
        // payload in the frame. Every builder and firmware sender below ends with this same tail.
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        // The frame is assembled as hex text and converted back to bytes: leading 0x24, payload,
        // check bytes, trailing 0x2A. parse relies on the same 0x24 leader when it filters
        // replies.
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Returns null in this revision, so a caller must check for null before writing the result.
     */
    @Override
    public byte[] getCalibrationGroupData(int cleanValue,ArrayList<Integer> keys, ArrayList<Integer> values) {
        return null;
    }

    /**
     * Builds command 0x43. Byte 1 is 0x01 to lock and 0x00 to unlock; bytes 2 and 3 carry lockTime
     * right-aligned, high byte first. parse reports the reply under 24 43 as a LockSetAckEvent.
     */
    @Override
    public byte[] getLockSetData(boolean isLock, int lockTime) {
        byte[] data = new byte[1 + 1 + 2];
        data[0] = (byte) 0x43;
        if (isLock) {
            data[1] = (byte) 0x01;
        } else {
            data[1] = (byte) 0x00;
        }
        // lockTime fills two bytes; 16 gives hex "10", a single byte, so bytes 2 and 3 become 00
        // 10.
        byte[] locktime = BleUtils.hexStr2Bytes(Integer.toHexString(lockTime));
        if(locktime.length>1) {
            data[2] = locktime[0];
            data[3] = locktime[1];
        }
        else {
            data[2] = 0x00;
            data[3] = locktime[0];
        }

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Single-byte query 0x44; parse decodes the reply under 24 44 into a lock flag and a two-byte
     * lock time.
     */
    @Override
    public byte[] getLockGetData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x44;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Single-byte command 0x01. The reply, decoded under 24 01 in parse, carries the versions,
     * serial number, activation status, mcuId and sign.
     */
    @Override
    public byte[] getVersionData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x01;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Emits command 0x03, the same frame getSysStatusData builds. The 24 03 reply marks the link
     * as connected and refreshes the tank, temperature and usage state.
     */
    @Override
    public byte[] getCreatLinkData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x03;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0x25 with no arguments; the 24 25 reply gives the number of stored records, which
     * parse saves to bleService.noteItems.
     */
    @Override
    public byte[] getMilknoteData() {
        byte[] data = new byte[1];

        data[0] = (byte) 0x25;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0x24 with a two-byte id in bytes 1 and 2 and zero in byte 3. Each 24 24 reply is
     * turned into a StoreDataService request of type saveDevOneKeyMilk.
     */
    @Override
    public byte[] getOneKeyAskData(int id) {
        byte[] data = new byte[1+2+1];
        data[0]= (byte) 0x24;
        byte[] b_id=BleUtils.hexStr2Bytes(Integer.toHexString(id));
        if(b_id.length>1) {
            data[1] = b_id[0];
            data[2] = b_id[1];
        }
        else {
            data[1] = 0x00;
            data[2] = b_id[0];
        }

        data[3] = 0x00;
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }


    /**
     * Same layout as getOneKeyAskData under command 0x26. The 24 26 reply stores one record
     * through StoreDataService with type saveDevMilkNote and, unlike 24 24, leaves chargeUsedMl
     * unchanged.
     */
    @Override
    public byte[] getNoteAskData(int id) {
        byte[] data = new byte[1+2+1];
        data[0]= (byte) 0x26;
        byte[] b_id=BleUtils.hexStr2Bytes(Integer.toHexString(id));
        if(b_id.length>1) {
            data[1] = b_id[0];
            data[2] = b_id[1];
        }
        else {
            data[1] = 0x00;
            data[2] = b_id[0];
        }

        data[3] = 0x00;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Builds a 26-byte payload for command 0x04: one BCD byte for activemodel, a four-byte
     * milkvolum at bytes 2 to 5, a four-byte time at bytes 6 to 9, and 16 bytes decoded from the
     * hex string sign at bytes 10 to 25. The 24 04 reply triggers ChargeSuccessEvent and a
     * chargeask run of ChargetoDevService.
     */
    @Override
    public byte[] getChargeData(int activemodel, long milkvolum, long time, String sign) {
        byte[] data = new byte[10+16];
        data[0]= (byte) 0x04;

        // activemodel is padded to two decimal digits and each digit is handed to BleUtils.getBCD;
        // 7 becomes "07", passing '0' and '7'. Only the first two characters are read, so the
        // field covers 0 to 99.
        String activeModelStr = String.valueOf(activemodel);
        if (activeModelStr.length() < 2) {
            activeModelStr = "0" + activeModelStr;
        }
        char m = activeModelStr.charAt(0);
        char n = activeModelStr.charAt(1);
        data[1] = BleUtils.getBCD(m, n);

        // Long.toHexString drops leading zeros, so the cascade right-aligns the one to four
        // resulting bytes into bytes 2 to 5, high byte first. 4096 gives hex "1000", two bytes, so
        // bytes 2 to 5 read 00 00 10 00.
        byte[] b_milkvolum = BleUtils.hexStr2Bytes(Long.toHexString(milkvolum));
        if (b_milkvolum.length > 3) {
            data[2] = b_milkvolum[0];
            data[3] = b_milkvolum[1];
            data[4] = b_milkvolum[2];
            data[5] = b_milkvolum[3];
        } else if (b_milkvolum.length > 2) {
            data[2] = 0x00;
            data[3] = b_milkvolum[0];
            data[4] = b_milkvolum[1];
            data[5] = b_milkvolum[2];
        } else if (b_milkvolum.length > 1) {
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = b_milkvolum[0];
            data[5] = b_milkvolum[1];
        } else {
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = 0x00;
            data[5] = b_milkvolum[0];
        }
        // time is placed the same way in bytes 6 to 9; its units come from the caller, and this
        // method only positions the bytes.
        byte[] b_time= BleUtils.hexStr2Bytes(Long.toHexString(time));
        if(b_time.length>3) {
            data[6] = b_time[0];
            data[7] = b_time[1];
            data[8] = b_time[2];
            data[9] = b_time[3];
        }else if(b_time.length>2){
            data[6] = 0x00;
            data[7] = b_time[0];
            data[8] = b_time[1];
            data[9] = b_time[2];
        }else if(b_time.length>1){
            data[6] = 0x00;
            data[7] = 0x00;
            data[8] = b_time[0];
            data[9] = b_time[1];
        }else {
            data[6] = 0x00;
            data[7] = 0x00;
            data[8] = 0x00;
            data[9] = b_time[0];
        }
        // sign must decode to at least 16 bytes, otherwise System.arraycopy throws
        // IndexOutOfBoundsException; any bytes beyond the sixteenth are not copied.
        byte[] b_sign=BleUtils.hexStr2Bytes(sign);
        System.arraycopy(b_sign, 0, data, 10, 16);

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0x02 with a BCD flag byte built like activemodel in getChargeData, and 16 sign bytes
     * at offsets 2 to 17. The 24 02 reply becomes an ActiveAskEvent carrying 0, 1 or 2, or -1 for
     * any other status byte.
     */
    @Override
    public byte[] getSysActiveData(int isForever, String sign) {
        byte[] data = new byte[2+16];
        data[0]= (byte) 0x02;

        String activeModelStr = String.valueOf(isForever);
        if (activeModelStr.length() < 2) {
            activeModelStr = "0" + activeModelStr;
        }
        char m = activeModelStr.charAt(0);
        char n = activeModelStr.charAt(1);
        data[1] = BleUtils.getBCD(m, n);

        // As in getChargeData, sign needs at least 16 decoded bytes for the copy to succeed.
        byte[] b_sign=BleUtils.hexStr2Bytes(sign);
        System.arraycopy(b_sign, 0, data, 2, 16);

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Identical to getCreatLinkData; both send 0x03 and are answered under 24 03.
     */
    @Override
    public byte[] getSysStatusData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x03;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }


    /**
     * Builds the same 0x25 frame as getMilknoteData.
     */
    public byte[] getMilkNoteData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x25;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0x41 stamped with the current time as whole seconds since the epoch, cast to int and
     * placed in bytes 1 to 4, high byte first. The 24 41 reply shows a toast and posts
     * TimeSetAckEvent.
     */
    @Override
    public byte[] getTimeData() {
        byte[] data = new byte[1+4];
        data[0]= (byte) 0x41;
        Date mDate=new Date();
        // Dividing milliseconds by 1000 before the int cast keeps the value within int range; the
        // millisecond count itself is far larger than an int can hold.
        byte[] b_time=BleUtils.hexStr2Bytes(Integer.toHexString((int) (mDate.getTime()/1000)));
        if(b_time.length>3) {
            data[1] = b_time[0];
            data[2] = b_time[1];
            data[3] = b_time[2];
            data[4] = b_time[3];
        }else if(b_time.length>2){
            data[1] = 0x00;
            data[2] = b_time[0];
            data[3] = b_time[1];
            data[4] = b_time[2];
        }else if(b_time.length>1){
            data[1] = 0x00;
            data[2] = 0x00;
            data[3] = b_time[0];
            data[4] = b_time[1];
        }else {
            data[1] = 0x00;
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = b_time[0];
        }

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Same frame as the no-argument getTimeData, but built from a caller-supplied millisecond
     * value. 90000 ms becomes 90 seconds, hex "5a", so bytes 1 to 4 read 00 00 00 5A.
     */
    @Override
    public byte[] getTimeData(long date) {
        byte[] data = new byte[1+4];
        data[0]= (byte) 0x41;

        byte[] b_time=BleUtils.hexStr2Bytes(Integer.toHexString((int) (date/1000)));
        if(b_time.length>3) {
            data[1] = b_time[0];
            data[2] = b_time[1];
            data[3] = b_time[2];
            data[4] = b_time[3];
        }else if(b_time.length>2){
            data[1] = 0x00;
            data[2] = b_time[0];
            data[3] = b_time[1];
            data[4] = b_time[2];
        }else if(b_time.length>1){
            data[1] = 0x00;
            data[2] = 0x00;
            data[3] = b_time[0];
            data[4] = b_time[1];
        }else {
            data[1] = 0x00;
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = b_time[0];
        }

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Builds command 0x33 from the current recipe. Values come from the Common defaults when
     * milkinfo is null, from userRatio when one is set, and otherwise from milkinfo's own fields.
     * The ratio is checked against getMinRatio and getMaxRatio first. On failure MilkInitActivity
     * is started and null is returned, so callers must check for null before writing.
     */
    @Override
    public byte[] getRatioData() {
        String ratioMilkStr = Common.DEFAULT_MILK + "";
        String ratioWaterStr = Common.DEFAULT_WATER + "";
        String waterTempStr = Common.DEFAULT_TEMPERATURE + "";
        // All three values are held as text so the Common defaults and both milkinfo sources go
        // through the same parsing below.
        if (MilkingApplication.getInstance().milkinfo != null) {
            if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                ratioMilkStr = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "";
                waterTempStr = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp + "";
                ratioWaterStr = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "";
            } else {
                ratioMilkStr = MilkingApplication.getInstance().milkinfo.ratioMilk + "";
                waterTempStr = MilkingApplication.getInstance().milkinfo.waterTemp + "";
                ratioWaterStr = MilkingApplication.getInstance().milkinfo.ratioWater + "";
            }
        }

        // ratioWater and waterTemp must be integer text; parseInt throws NumberFormatException
        // otherwise, and nothing in this method catches it.
        int ratioWater = Integer.parseInt(ratioWaterStr);
        float ratioMilkF = Float.parseFloat(ratioMilkStr);
        //奶粉 浓度范围控制在 11.7%-24.9%
        float ratio = ratioMilkF / ratioWater;
        // Example: ratioMilk 15 and ratioWater 100 give 0.15, inside the bounds, and the frame is
        // built; 30 and 100 give 0.30 and are rejected. Zero milk over zero water is a float 0/0,
        // which is NaN and fails every comparison, hence the explicit isNaN test.
        if (ratio > getMaxRatio() || ratio < getMinRatio() || Float.isNaN(ratio)) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            intent.setClass(MilkingApplication.getInstance().getApplicationContext(), MilkInitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MilkingApplication.getInstance().startActivity(intent);
            return null;
        }

        // Layout: byte 0 command, bytes 1 and 2 the ratio times 10000, bytes 3 to 6 the current
        // seconds, byte 7 the water temperature, bytes 8 to 11 the same seconds again.
        byte[] data = new byte[1+2+4+1+4];
        data[0]= (byte) 0x33;
        // Only the first byte of the converted temperature is placed (byte 7), so the temperature
        // must fit in one byte.
        byte[] temperature=BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt(waterTempStr)));

        float fW=Float.parseFloat(ratioMilkStr);
        float fH=Float.parseFloat(ratioWaterStr);
        // The ratio is sent scaled by 10000 and truncated, so 15/100 becomes 1500. Every ratio
        // inside the bounds scales to roughly 1170 to 2490, which fits the two-byte field.
        byte[] b_m=BleUtils.hexStr2Bytes(Integer.toHexString((int)(fW / fH * 10000)));
        // Read once and written to both time fields, so the two copies always agree.
        byte[] b_time=BleUtils.hexStr2Bytes(Integer.toHexString((int) (new Date().getTime()/1000)));
        if(b_m.length>1) {
            data[1] = b_m[0];
            data[2] = b_m[1];
        }
        else {
            data[1] = 0x00;
            data[2] = b_m[0];
        }
        if(b_time.length>3) {
            data[3] = b_time[0];
            data[4] = b_time[1];
            data[5] = b_time[2];
            data[6] = b_time[3];
        }else if(b_time.length>2){
            data[3] = 0x00;
            data[4] = b_time[0];
            data[5] = b_time[1];
            data[6] = b_time[2];
        }else if(b_time.length>1){
            data[3] = 0x00;
            data[4] = 0x00;
            data[5] = b_time[0];
            data[6] = b_time[1];
        }else {
            data[3] = 0x00;
            data[4] = 0x00;
            data[5] = 0x00;
            data[6] = b_time[0];
        }
        data[7] = temperature[0];
        // Repeats the right-aligned placement of the same b_time, this time into bytes 8 to 11.
        if(b_time.length>3) {
            data[8] = b_time[0];
            data[9] = b_time[1];
            data[10] = b_time[2];
            data[11] = b_time[3];
        }else if(b_time.length>2){
            data[8] = 0x00;
            data[9] = b_time[0];
            data[10] = b_time[1];
            data[11] = b_time[2];
        }else if(b_time.length>1){
            data[8] = 0x00;
            data[9] = 0x00;
            data[10] = b_time[0];
            data[11] = b_time[1];
        }else {
            data[8] = 0x00;
            data[9] = 0x00;
            data[10] = 0x00;
            data[11] = b_time[0];
        }

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);

        return data;
    }

    /**
     * Command 0x37 with a one-byte temperature in byte 1 and the current epoch seconds in bytes 2
     * to 5. Only the first converted byte of temp is sent, so the field holds 0 to 255.
     */
    @Override
    public byte[] getWaterTempData(int temp) {
        byte[] data = new byte[1+1+4];
        data[0]= (byte) 0x37;

        byte[] b_temp=BleUtils.hexStr2Bytes(Integer.toHexString(temp));
        data[1]=b_temp[0];

        Date mDate=new Date();
        byte[] b_time=BleUtils.hexStr2Bytes(Integer.toHexString((int) (mDate.getTime()/1000)));
        if(b_time.length>3) {
            data[2] = b_time[0];
            data[3] = b_time[1];
            data[4] = b_time[2];
            data[5] = b_time[3];
        }else if(b_time.length>2){
            data[2] = 0x00;
            data[3] = b_time[0];
            data[4] = b_time[1];
            data[5] = b_time[2];
        }else if(b_time.length>1){
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = b_time[0];
            data[5] = b_time[1];
        }else {
            data[2] = 0x00;
            data[3] = 0x00;
            data[4] = 0x00;
            data[5] = b_time[0];
        }

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0x39 carrying water in bytes 1 and 2 and the current epoch seconds in bytes 3 to 6.
     * Water 4096 gives hex "1000" and fills both bytes as 10 00.
     */
    @Override
    public byte[] getWaterSetData(int water) {
        byte[] data = new byte[1+2+4];
        data[0]= (byte) 0x39;

        byte[] b_water=BleUtils.hexStr2Bytes(Integer.toHexString(water));
        if(b_water.length>1) {
            data[1] = b_water[0];
            data[2] = b_water[1];
        }
        else {
            data[1] = 0x00;
            data[2] = b_water[0];
        }

        Date mDate=new Date();
        byte[] b_time=BleUtils.hexStr2Bytes(Integer.toHexString((int) (mDate.getTime()/1000)));
        if(b_time.length>3) {
            data[3] = b_time[0];
            data[4] = b_time[1];
            data[5] = b_time[2];
            data[6] = b_time[3];
        }else if(b_time.length>2){
            data[3] = 0x00;
            data[4] = b_time[0];
            data[5] = b_time[1];
            data[6] = b_time[2];
        }else if(b_time.length>1){
            data[3] = 0x00;
            data[4] = 0x00;
            data[5] = b_time[0];
            data[6] = b_time[1];
        }else {
            data[3] = 0x00;
            data[4] = 0x00;
            data[5] = 0x00;
            data[6] = b_time[0];
        }

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);

        return data;
    }

    /**
     * Command 0x21 with a two-byte volume. milkVolum is parsed as decimal; when parsing fails,
     * including for null, the exception is printed and 60 is sent instead. The reply arrives under
     * 24 21, and parse shows a toast only for status codes 00 to 06.
     */
    @Override
    public byte[] getMilkData(String milkVolum) {
        byte[] data = new byte[1 + 2];
        data[0] = (byte) 0x21;

        int milknumber = 60;
        try {
            milknumber = Integer.parseInt(milkVolum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] b_number = BleUtils.hexStr2Bytes(Integer.toHexString(milknumber));
        if(b_number.length>1) {
            data[1] = b_number[0];
            data[2] = b_number[1];
        }
        else {
            data[1] = 0x00;
            data[2] = b_number[0];
        }
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);

        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);

        return data;
    }

    /**
     * Command 0x22 with a fixed 0x01 in byte 1 and the volume in bytes 2 and 3. It uses the same
     * fallback to 60 when milkVolum is not a decimal integer.
     */
    @Override
    public byte[] getHewenshuiData(String milkVolum) {
        byte[] data = new byte[1 + 3];
        data[0] = (byte) 0x22;

        data[1]=(byte)0x01;

        int milknumber = 60;
        try {
            milknumber = Integer.parseInt(milkVolum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] b_number = BleUtils.hexStr2Bytes(Integer.toHexString(milknumber));
        if(b_number.length>1) {
            data[2] = b_number[0];
            data[3] = b_number[1];
        }
        else {
            data[2] = 0x00;
            data[3] = b_number[0];
        }
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);

        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);

        return data;
    }

    /**
     * Four-byte command 0x23 with 0x01 in byte 1 and zero in bytes 2 and 3; it takes no input, so
     * its payload never varies.
     */
    @Override
    public byte[] getZiqingxiData() {
        byte[] data = new byte[4];
        data[0] = (byte) 0x23;

        data[1]=(byte)0x01;

        data[2] = 0x00;
        data[3] = 0x00;

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);

        String frameHex = "24" + tempString + tempCrc + "2a";
        data = BleUtils.hexStr2Bytes(frameHex);

        return data;
    }

    /**
     * Query 0x4B; parse turns byte 2 of the 24 4B reply into a NightVOLGetEvent.
     */
    @Override
    public byte[] getNightVOLGetData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x4B;      //获取夜间出奶音量大小
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Query 0x4D; the 24 4D reply carries two values, bytes 2 and 3, posted together as a
     * NightLIGHTGetEvent.
     */
    @Override
    public byte[] getNightLIGHTGetData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x4D;
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Query 0x4F; byte 2 of the 24 4F reply is posted as a NightLEDGetEvent.
     */
    @Override
    public byte[] getNightLEDGetData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x4F;
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Sends vol as one byte after command 0x4A; only the first converted byte is kept, so vol must
     * lie in 0 to 255. The 24 4A reply reports success only when byte 2 is 00.
     */
    @Override
    public byte[] getNightVOLSetData(int vol) {
        byte[] data = new byte[2];
        data[0] = (byte) 0x4A;      //设置夜间出奶音量大小

        byte[] b_vol = BleUtils.hexStr2Bytes(Integer.toHexString(vol));
        data[1]=b_vol[0];

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0x4C with light in byte 1 and digitube in byte 2, one byte each. The 24 4C reply
     * counts as success only when both returned status bytes are 00.
     */
    @Override
    public byte[] getNightLIGHTSetData(int light, int digitube) {
        byte[] data = new byte[3];
        data[0] = (byte) 0x4C;      //设置夜间出奶前灯光指令

        byte[] b_light = BleUtils.hexStr2Bytes(Integer.toHexString(light));
        byte[] b_digitube = BleUtils.hexStr2Bytes(Integer.toHexString(digitube));
        data[1]=b_light[0];
        data[2]=b_digitube[0];

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0x4E with a single led byte; the 24 4E reply posts NightLEDSetEvent(true) only for
     * status 00.
     */
    @Override
    public byte[] getNightLEDSetData(int led) {
        byte[] data = new byte[2];
        data[0] = (byte) 0x4E;      //设置夜间LED灯光指令

        byte[] b_led = BleUtils.hexStr2Bytes(Integer.toHexString(led));
        data[1]=b_led[0];

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Command 0xB1 with one code byte; parse maps the 24 B1 reply into a SelfCheckingEvent pair.
     */
    @Override
    public byte[] getSelfCheckData(int code) {
        byte[] data = new byte[2];
        data[0] = (byte) 0xB1;      //自检指令

        byte[] b_code = BleUtils.hexStr2Bytes(Integer.toHexString(code));
        data[1]=b_code[0];

        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }

    /**
     * Single-byte command 0x49; the 24 49 reply posts CalibrationReturnEvent, which is true only
     * for status 00.
     */
    @Override
    public byte[] getCalibrationReturnData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x49;      //设置还原出厂设置指令
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }


    /**
     * Begins a firmware update: stores the image, the hex start address and, when positive, the
     * chunk size for later chunk frames, then returns the bare 0x0F request. A zero or negative
     * size leaves the previous size in place, 64 by default. Replies under 24 0f post OTAEvent(0)
     * only when byte 2 is not 00.
     */
    public byte[] getOTAreqData(byte[] otaData,int size,String addr){
        this.otaData=otaData;
        addr_start=addr;
        if (size > 0) {
            this.size = size;
        }
        byte[] data = new byte[1];
        data[0] = (byte) 0x0F;
        byte[] crc = mBleDPData.proof(data);
        data = mBleDPData.dataturn(data);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(data);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";

        data = BleUtils.hexStr2Bytes(frameHex);
        return data;
    }
    /**
     * Chunk size in bytes, shared by getOtaData, ota and the num calculation; it changes only when
     * a caller passes a positive size.
     */
    int size = 64; //升级数据包大小
    /**
     * Number of the chunk being sent. ota multiplies it by size to get the target address, and the
     * calls to getOtaData pass it as the chunk number. getOTAqueteData resets it to 0.
     */
    int index=0;
    /**
     * Count of full-size chunks: the image length divided by size with the remainder dropped.
     * getOtaData treats chunk number num as the short trailing piece.
     */
    int num=0;
    /**
     * Firmware image, set by both getOTAreqData and getOTAqueteData and read by getOtaData and
     * otacrc.
     */
    byte[] otaData;
    /**
     * Start address as hex text, parsed base 16 in ota. Only getOTAreqData sets it, so ota throws
     * NumberFormatException if no request was built first.
     */
    String addr_start;
    /**
     * Starts sending the image: recomputes num and sends chunk 0 through ota. Example: a 200-byte
     * image with size 64 gives num 3. Chunks 0 to 2 are 64 bytes each, from offsets 0, 64 and 128,
     * and chunk 3 is the last 8 bytes from offset 192. Exceptions from building or writing the
     * chunk, such as the one from a null addr_start, are printed and swallowed.
     */
    public void getOTAqueteData(byte[] otaData,int size) {
        this.otaData=otaData;
        if (size > 0) {
            this.size = size;
        }
        //计算总的数据包数量
        num = otaData.length / this.size;

        index = 0;
        try {
            ota(getOtaData(index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes one received frame; synchronized, so concurrent calls on this instance run one at a
     * time. Once isproof accepts the bytes, they are rendered as uppercase hex with a space after
     * each byte, so byte k sits at characters 3k to 3k+2 of s. Every substring offset below
     * follows from that: substring(6, 8) is byte 2, and substring(0, 5) is bytes 0 and 1.
     */
    @Override
    public synchronized void parse(byte[] data) {
        // Frames that fail the BleDPDataV3 check are dropped silently, before any logging.
        if (!mBleDPData.isproof(data)) return;

        StringBuilder sb = new StringBuilder(data.length);
        for(byte byteChar : data){
            sb.append(String.format("%02X ", byteChar));
        }
        String s = sb.toString();
        if (s != null) {
            Log.d("Ble To Parse Order", s);
            // Three bytes render as 9 characters, so a frame shorter than 8 characters has fewer
            // than three bytes. Such frames, and frames whose first byte is not 0x24, are ignored.
            if (s.length() < 8 || !s.startsWith("24")) return;
            // An offset beyond a short frame raises IndexOutOfBoundsException, which the catch at
            // the end turns into a warning log; other exceptions are not caught here.
            try {
            // The branches compare against the first two bytes. equalsIgnoreCase matters because s
            // is uppercase while some literals, such as "24 0f", are lowercase.
            String str = s.substring(0, 5);
            // Shows the ble_error1 toast for every 24 00 frame; when byte 2 is 10, the chunk at
            // the current index is sent again.
            if (str.equalsIgnoreCase("24 00")) {    //状态数据回执
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.ble_error1), Toast.LENGTH_LONG).show();
                if("10".equals(s.substring(6, 8))){
                    try {
                        ota(getOtaData(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (str.equalsIgnoreCase("24 01")) {        //系统当前状态
                // 173 characters end at byte 57, so the frame must carry at least 58 bytes before
                // the fixed offsets below are read.
                if (s.length() < 173) return;
                // charge is cleared first and set again only when the activation status is 01.
                MilkingApplication.getInstance().bleService.charge = false;
                String SoftWare_Version = "" + Integer.parseInt(s.substring(6, 8), 16) + "." + Integer.parseInt(s.substring(9, 11), 16) + "." + Integer.parseInt(s.substring(12, 14), 16) + "." + Integer.parseInt(s.substring(15, 17), 16);
                String Protocol_Version = "" + Integer.parseInt(s.substring(18, 20), 16) + "." + Integer.parseInt(s.substring(21, 23), 16) + "." + Integer.parseInt(s.substring(24, 26), 16);
                String HardWare_Version = "" + Integer.parseInt(s.substring(27, 29), 16) + "." + Integer.parseInt(s.substring(30, 32), 16) + "." + Integer.parseInt(s.substring(33, 35), 16);
                MilkingApplication.getInstance().bleService.SoftWare_Version = SoftWare_Version;
                MilkingApplication.getInstance().bleService.Protocol_Version = Protocol_Version;
                MilkingApplication.getInstance().bleService.HardWare_Version = HardWare_Version;

                //SN
                String sn = "";
                // The serial number is 13 bytes starting at byte 13 (character 39), each byte
                // taken as one character code.
                for (int i = 0; i < 13; i++) {
                    sn += (char) Integer.parseInt(s.substring(i * 3 + 39, i * 3 + 41), 16);
                }
                // mcuId is bytes 26 to 41 and sign is bytes 42 to 57, sixteen bytes each, stored
                // as hex text with the spaces removed.
                String mcuId=s.substring(78,125).replace(" ","");
                String sign=s.substring(126,173).replace(" ","");
                MilkingApplication.getInstance().bleService.sn=sn;
                MilkingApplication.getInstance().bleService.sign=sign;
                MilkingApplication.getInstance().bleService.mcuId=mcuId;
                //milkinginfo
                Intent milkinginfoIntent=new Intent();
                // MilkingInfoService is started for every accepted 24 01 frame, whatever the
                // activation status.
                milkinginfoIntent.setClass(MilkingApplication.getInstance(),MilkingInfoService.class);
                MilkingApplication.getInstance().startService(milkinginfoIntent);
                //产品激活状态
                String sActive_Status = s.substring(36, 38);
                // Byte 12 holds the activation status; a value other than 00, 01 or 02 triggers
                // nothing further.
                if (sActive_Status.equals("00")) {            //激活
                    EventBus.getDefault().post(new ActiveDevEvent());
                } else if (sActive_Status.equals("01")) {    //永久激活
                    MilkingApplication.getInstance().bleService.charge = true;
                    // When autoLink is set, sycStep becomes 2 and the link command is queued
                    // through WriteData2BLEDevService. autoLink is then cleared, so only the first
                    // status frame in that flow does this; later frames post BindDevEvent instead.
                    if (MilkingApplication.getInstance().bleService.autoLink) {      //初始化流程
                        MilkingApplication.getInstance().sycStep = 2;
                        Intent intent2 = new Intent();
                        intent2.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
                        intent2.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(intent2);
                        MilkingApplication.getInstance().bleService.autoLink = false;
                    } else {
                        EventBus.getDefault().post(new BindDevEvent());
                    }
                } else if (sActive_Status.equals("02")) {    //充值
                    // Same flow as status 01, except that charge stays false.
                    MilkingApplication.getInstance().bleService.charge = false;
                    if (MilkingApplication.getInstance().bleService.autoLink) {        //初始化流程
                        MilkingApplication.getInstance().sycStep = 2;
                        Intent intent2 = new Intent();
                        intent2.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
                        intent2.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(intent2);
                        MilkingApplication.getInstance().bleService.autoLink = false;
                    } else {
                        EventBus.getDefault().post(new BindDevEvent());
                    }
                }
            } else if (str.equalsIgnoreCase("24 38")) {    //设置或修改产品注水水温
                // Byte 2 is the set water temperature. A tempSetStatus of 1 is consumed here,
                // reset to 0 without calling updateTemp; with any other value updateTemp runs.
                int tempset = Integer.parseInt(s.substring(6, 8), 16);
                MilkingApplication.getInstance().devSetWaterTempreture=tempset;
                EventBus.getDefault().post(new DevSetStatusEvent());
                if(MilkingApplication.getInstance().bleService.tempSetStatus==1) {
                    MilkingApplication.getInstance().bleService.tempSetStatus=0;
                }else{
                    MilkingApplication.getInstance().bleService.updateTemp();
                }
            } else if (str.equalsIgnoreCase("24 3A")) {    //设置或修改产品注水水量
                // Bytes 2 and 3 form a volume, high byte first; 01 2C gives 300.
                int wirtervolum = Integer.parseInt(s.substring(6, 8) + s.substring(9, 11), 16);
                MilkingApplication.getInstance().devWaterVolume = wirtervolum;
                EventBus.getDefault().post(new DevSetStatusEvent());
            } else if (str.equalsIgnoreCase("24 02")) {   //产品激活接口
                // Byte 2 maps 00, 01 and 02 to ActiveAskEvent codes 0 to 2; anything else becomes
                // -1.
                String ACTIVE_ASK = s.substring(6, 8);
                if (ACTIVE_ASK.equals("00")) {
                    EventBus.getDefault().post(new ActiveAskEvent(0));
                } else if (ACTIVE_ASK.equals("01")) {
                    EventBus.getDefault().post(new ActiveAskEvent(1));
                } else if (ACTIVE_ASK.equals("02")) {
                    EventBus.getDefault().post(new ActiveAskEvent(2));
                } else {
                    EventBus.getDefault().post(new ActiveAskEvent(-1));
                }
            } else if (str.equalsIgnoreCase("24 04")) {  //充值成功应答
                // UpdateChargeInfoEvent is posted only while charge is set; ChargeSuccessEvent and
                // the chargeask service start happen regardless.
                if (MilkingApplication.getInstance().bleService.charge) {
                    EventBus.getDefault().post(new UpdateChargeInfoEvent());
                }
                EventBus.getDefault().post(new ChargeSuccessEvent());
                Intent intent = new Intent();
                intent.putExtra("chargeType", ChargetoDevService.ChargeType.chargeask.code);
                intent.setClass(MilkingApplication.getInstance().getApplicationContext(), ChargetoDevService.class);
                MilkingApplication.getInstance().startService(intent);
            } else if (str.equalsIgnoreCase("24 03")) {    //注册
                // 95 characters end at byte 31, so at least 32 bytes are needed for the fields
                // read below.
                if (s.length() < 95) return;
                //连接成功
                MilkingApplication.getInstance().bleService.isConnecting = false;
                MilkingApplication.getInstance().bleService.connectStatus = true;
                //ota
                Intent otaInfoIntent = new Intent();
                // The OTA info service and DevConnectedEvent both start after connectStatus has
                // been set to true above.
                otaInfoIntent.putExtra("otaInfoGetType", OtaInfoGetService.OtaInfoGetType.otainfo.code);
                otaInfoIntent.setClass(MilkingApplication.getInstance(), OtaInfoGetService.class);
                MilkingApplication.getInstance().startService(otaInfoIntent);

                EventBus.getDefault().post(new DevConnectedEvent());


                //水温
                int tempset = Integer.parseInt(s.substring(24, 26), 16);
                // The set temperature comes from byte 8, the water volume from bytes 13 and 14,
                // and the current water temperature from byte 27.
                int wirtervolum = Integer.parseInt(s.substring(39, 41) + s.substring(42, 44), 16);
                int watertemp = Integer.parseInt(s.substring(81, 83), 16);

                // The three values are stored, and DevSetStatusEvent posted, only when at least
                // one differs from what the application already holds, so repeated identical
                // frames raise no event here.
                if(MilkingApplication.getInstance().devCurWaterTempreture!=watertemp || MilkingApplication.getInstance().devWaterVolume!=wirtervolum || MilkingApplication.getInstance().devSetWaterTempreture!=tempset) {

                    MilkingApplication.getInstance().devCurWaterTempreture=watertemp;
                    MilkingApplication.getInstance().devWaterVolume=wirtervolum;
                    MilkingApplication.getInstance().devSetWaterTempreture = tempset;

                    EventBus.getDefault().post(new DevSetStatusEvent());


                /* 判断同步状态 */
                    if(MilkingApplication.getInstance().devSetWaterTempreture == tempset) {
                        MilkingApplication.getInstance().bleService.updateTemp();
                    }
                }
                // 水箱状态
                String TANK_INST = s.substring(69, 71);
                // Bytes 23, 24, 25 and 26 are the water tank, milk tank, mixer and water sensor
                // flags. 01 sets a flag true and 00 sets it false; any other value leaves the
                // previous flag. DevStatusEvent is posted once, after all four.
                if (TANK_INST.equals("01")) {
                    MilkingApplication.getInstance().devStatwaterTank=true;
                } else if (TANK_INST.equals("00")) {
                    MilkingApplication.getInstance().devStatwaterTank=false;
                }
                //奶粉箱
                String MILK_INST = s.substring(72, 74);
                if (MILK_INST.equals("01")) {
                    MilkingApplication.getInstance().devStatMilkTank=true;
                } else if (MILK_INST.equals("00")) {
                    MilkingApplication.getInstance().devStatMilkTank=false;
                }
                //搅拌器
                String MIX_INST = s.substring(75, 77);
                if (MIX_INST.equals("01")) {
                    MilkingApplication.getInstance().devStatMixedTank=true;
                } else if (MIX_INST.equals("00")) {
                    MilkingApplication.getInstance().devStatMixedTank=false;
                }
                //水量传感器
                String WATER_VAL = s.substring(78, 80);
                if (WATER_VAL.equals("01")) {
                    MilkingApplication.getInstance().devStatwaterVolume=true;
                } else if (WATER_VAL.equals("00")) {
                    MilkingApplication.getInstance().devStatwaterVolume=false;
                }
                EventBus.getDefault().post(new DevStatusEvent());


                //更新已用奶量
                int MilkVolum = Integer.parseInt(s.substring(84, 86) + s.substring(87, 89) + s.substring(90, 92) + s.substring(93, 95), 16);
                // Bytes 28 to 31 form a four-byte volume, high byte first, which is added to
                // chargeUsedMl rather than assigned, so every 24 03 frame raises the running
                // total.
                MilkingApplication.getInstance().bleService.chargeUsedMl = MilkingApplication.getInstance().bleService.chargeUsedMl + MilkVolum;
                if (MilkingApplication.getInstance().bleService.charge) {      //充值中 更新已用奶量
                    EventBus.getDefault().post(new UpdateChargeInfoEvent());
                }
                // Usage is uploaded through ChargetoDevService only while charge is set.
                if (MilkingApplication.getInstance().bleService.charge) {      //充值中 异步上传奶量至服务器
                    Intent intent = new Intent();
                    intent.putExtra("chargeType", ChargetoDevService.ChargeType.charge.code);
                    intent.setClass(MilkingApplication.getInstance().getApplicationContext(), ChargetoDevService.class);
                    MilkingApplication.getInstance().startService(intent);
                }
                // Every accepted 24 03 frame ends by queuing a getNote write through
                // WriteData2BLEDevService.
                Intent intent1 = new Intent();
                intent1.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.getNote.code);
                intent1.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                MilkingApplication.getInstance().startService(intent1);
            } else if (str.equalsIgnoreCase("24 21")) {
                // Byte 2 selects the toast text for status codes 00 to 06; other codes are
                // ignored.
                String MILK_STATE = s.substring(6, 8);
                if ("00".equals(MILK_STATE)) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.milking_finish), Toast.LENGTH_LONG).show();
                } else if ("01".equals(MILK_STATE)) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.ble_error2), Toast.LENGTH_LONG).show();
                } else if ("02".equals(MILK_STATE)) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.ble_error3), Toast.LENGTH_LONG).show();
                } else if ("03".equals(MILK_STATE)) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.water_error), Toast.LENGTH_LONG).show();
                } else if ("04".equals(MILK_STATE)) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.watertemp_error), Toast.LENGTH_LONG).show();
                } else if ("05".equals(MILK_STATE)) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.ble_error4), Toast.LENGTH_LONG).show();
                } else if ("06".equals(MILK_STATE)) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.ble_error5), Toast.LENGTH_LONG).show();
                }
            } else if (str.equalsIgnoreCase("24 24")) {    //一键出奶记录
                // Layout: bytes 2 and 3 the record id, bytes 4 and 5 the water volume, bytes 6 to
                // 9 seconds since the epoch, each field high byte first.
                String[] WATER_VOLUM = new String[2];
                WATER_VOLUM[0] = s.substring(12, 14);
                WATER_VOLUM[1] = s.substring(15, 17);
                int waterVolumeInt = Integer.parseInt(WATER_VOLUM[0] + WATER_VOLUM[1], 16);
                long datetime = Long.parseLong(s.substring(18, 20) + s.substring(21, 23) + s.substring(24, 26) + s.substring(27, 29), 16);
                long time = datetime;
                // Appending "000" to the decimal text multiplies by 1000, turning seconds into
                // milliseconds; 90 becomes 90000.
                time = Long.parseLong(time + "000");
                Date milkTime = new Date(time);

                Intent intent = new Intent();
                intent.putExtra("id",Integer.parseInt(s.substring(6, 8) + s.substring(9, 11), 16));
                intent.putExtra("sec", DateTimeUtils.getDateTime(milkTime,"ss"));
                intent.putExtra("min",DateTimeUtils.getDateTime(milkTime,"mm"));
                intent.putExtra("hou",DateTimeUtils.getDateTime(milkTime,"HH"));
                intent.putExtra("day",DateTimeUtils.getDateTime(milkTime,"dd"));
                intent.putExtra("mon",DateTimeUtils.getDateTime(milkTime,"MM"));
                // Only the last two digits of the four-digit year are passed on.
                intent.putExtra("year",DateTimeUtils.getDateTime(milkTime,"yyyy").substring(2,4));
                intent.putExtra("waterv",waterVolumeInt);
                intent.putExtra("storeDataType", StoreDataService.StoreDataType.saveDevOneKeyMilk.code);
                intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
                MilkingApplication.getInstance().startService(intent);

                // The record's volume is added to chargeUsedMl; UpdateChargeInfoEvent follows only
                // while charge is set.
                MilkingApplication.getInstance().bleService.chargeUsedMl = MilkingApplication.getInstance().bleService.chargeUsedMl + waterVolumeInt;
                if (MilkingApplication.getInstance().bleService.charge) {      //充值中 更新已用奶量
                    EventBus.getDefault().post(new UpdateChargeInfoEvent());
                }
            } else if (str.equalsIgnoreCase("24 25")) {    //设备出奶记录上传流程
                // Bytes 2 and 3 give the stored record count; MilkingRecordNoteShow is posted only
                // when it is above zero.
                int milkNumber = Integer.parseInt(s.substring(6, 8) + s.substring(9, 11), 16);
                MilkingApplication.getInstance().bleService.noteItems = milkNumber;

                if(MilkingApplication.getInstance().bleService.noteItems>0) {
                    EventBus.getDefault().post(new MilkingRecordNoteShow());
                }

                if (MilkingApplication.getInstance().milkinfo != null) {
                    // A syncFlag of 0 queues a milkINfo write. A null syncFlag is skipped, which
                    // also keeps the comparison from unboxing null.
                    if (MilkingApplication.getInstance().milkinfo.syncFlag != null && MilkingApplication.getInstance().milkinfo.syncFlag == 0) {      //未同步配方信息
                        Intent intent = new Intent();
                        intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
                        intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
                        MilkingApplication.getInstance().startService(intent);
                    }
                    // With status 1 and no user ratio, MilkInitActivity opens with isUnknowMilk
                    // set; status is checked for null first for the same unboxing reason.
                    if (MilkingApplication.getInstance().milkinfo.status != null && MilkingApplication.getInstance().milkinfo.status == 1) {    //未填写用户配方时进入配方设置
                        if(Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
                            Intent intent = new Intent(MilkingApplication.getInstance().getApplicationContext(), MilkInitActivity.class);
                            intent.putExtra("isUnknowMilk", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MilkingApplication.getInstance().startActivity(intent);
                        }
                    }
                }
            } else if (str.equalsIgnoreCase("24 26")) {    //设备出奶记录上传流程    具体记录
                // Same field layout and time conversion as 24 24, stored with type
                // saveDevMilkNote.
                String[] WATER_VOLUM = new String[2];
                WATER_VOLUM[0] = s.substring(12, 14);
                WATER_VOLUM[1] = s.substring(15, 17);
                int waterVolumeInt = Integer.parseInt(WATER_VOLUM[0] + WATER_VOLUM[1], 16);
                long datetime = Long.parseLong(s.substring(18, 20) + s.substring(21, 23) + s.substring(24, 26) + s.substring(27, 29), 16);
                long time = datetime;
                time = Long.parseLong(time + "000");
                Date milkTime = new Date(time);

                Intent intent = new Intent();
                intent.putExtra("id",Integer.parseInt(s.substring(6, 8) + s.substring(9, 11), 16));
                intent.putExtra("sec", DateTimeUtils.getDateTime(milkTime,"ss"));
                intent.putExtra("min",DateTimeUtils.getDateTime(milkTime,"mm"));
                intent.putExtra("hou",DateTimeUtils.getDateTime(milkTime,"HH"));
                intent.putExtra("day",DateTimeUtils.getDateTime(milkTime,"dd"));
                intent.putExtra("mon",DateTimeUtils.getDateTime(milkTime,"MM"));
                intent.putExtra("year",DateTimeUtils.getDateTime(milkTime,"yyyy").substring(2,4));
                intent.putExtra("waterv",waterVolumeInt);
                intent.putExtra("storeDataType", StoreDataService.StoreDataType.saveDevMilkNote.code);
                intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
                MilkingApplication.getInstance().startService(intent);

            } else if (str.equalsIgnoreCase("24 33")) { //冲奶指令应答
                // Byte 2 is the result. 00 stores the confirmed set temperature from byte 9 and
                // starts StoreDataService with syncMilkSuccess. 01 reopens MilkInitActivity, and
                // 02 shows watertemp_error1 before reopening it. Other codes do nothing.
                String RATIO_RESULT = s.substring(6, 8);
                if ("00".equals(RATIO_RESULT)) {
                    //同步成功
                    int tempset = Integer.parseInt(s.substring(27, 29), 16);
                    // DevSetStatusEvent is posted only when the temperature actually changed.
                    if(MilkingApplication.getInstance().devSetWaterTempreture!=tempset) {
                        MilkingApplication.getInstance().devSetWaterTempreture = tempset;
                        EventBus.getDefault().post(new DevSetStatusEvent());
                    }

                    Intent intent = new Intent();
                    intent.putExtra("storeDataType", StoreDataService.StoreDataType.syncMilkSuccess.code);
                    intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
                    MilkingApplication.getInstance().startService(intent);
                } else if ("01".equals(RATIO_RESULT)) {
                    //设置出错 提示用户从新配方
                    Intent intent = new Intent();
                    intent.setClass(MilkingApplication.getInstance(), MilkInitActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MilkingApplication.getInstance().startActivity(intent);
                } else if ("02".equals(RATIO_RESULT)) {
                    //水温不正确 提示用户从新配方
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.watertemp_error1), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setClass(MilkingApplication.getInstance(), MilkInitActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MilkingApplication.getInstance().startActivity(intent);
                }
            } else if (str.equalsIgnoreCase("24 81")) {    //水箱状态、奶粉箱状态、搅拌器状态
                // 水箱状态
                String TANK_INST = s.substring(6, 8);
                // Bytes 2, 3 and 4 carry the water tank, milk tank and mixer flags, with the same
                // 01/00 rule as in 24 03.
                if (TANK_INST.equals("01")) {
                    MilkingApplication.getInstance().devStatwaterTank=true;
                } else if (TANK_INST.equals("00")) {
                    MilkingApplication.getInstance().devStatwaterTank=false;
                }
                //奶粉箱
                String MILK_INST = s.substring(9, 11);
                if (MILK_INST.equals("01")) {
                    MilkingApplication.getInstance().devStatMilkTank=true;
                } else if (MILK_INST.equals("00")) {
                    MilkingApplication.getInstance().devStatMilkTank=false;
                }
                //搅拌器
                String MIX_INST = s.substring(12, 14);
                if (MIX_INST.equals("01")) {
                    MilkingApplication.getInstance().devStatMixedTank=true;
                } else if (MIX_INST.equals("00")) {
                    MilkingApplication.getInstance().devStatMixedTank=false;
                }

                EventBus.getDefault().post(new DevStatusEvent());
            } else if (str.equalsIgnoreCase("24 82")) {   //水量传感器状态
                //水量传感器
                String WATER_VAL = s.substring(6, 8);
                // Byte 2 updates the water sensor flag; other values leave it unchanged, but
                // DevStatusEvent is posted either way.
                if (WATER_VAL.equals("01")) {
                    MilkingApplication.getInstance().devStatwaterVolume=true;
                } else if (WATER_VAL.equals("00")) {
                    MilkingApplication.getInstance().devStatwaterVolume=false;
                }
                EventBus.getDefault().post(new DevStatusEvent());
            } else if (str.equalsIgnoreCase("24 83")) {    //水温数据
                // Byte 2 is the current water temperature; an event is posted only when it
                // changes.
                int tempset = Integer.parseInt(s.substring(6, 8), 16);
                if(MilkingApplication.getInstance().devCurWaterTempreture!=tempset) {
                    MilkingApplication.getInstance().devCurWaterTempreture = tempset;
                    EventBus.getDefault().post(new DevSetStatusEvent());
                }
            }else if(str.equalsIgnoreCase("24 43")){
                String result = s.substring(6, 8);
                // 00 means success and 01 failure; other codes post nothing.
                if(result.equals("00")) {
                    EventBus.getDefault().post(new LockSetAckEvent(true));
                }else if(result.equals("01")){
                    EventBus.getDefault().post(new LockSetAckEvent(false));
                }
            }else if(str.equalsIgnoreCase("24 44")){
                // islock stays true unless byte 2 is 00. Bytes 3 and 4 give the lock time, so 00
                // 1E is 30.
                boolean islock=true;
                String LOCK_STATUS = s.substring(6, 8);
                if(LOCK_STATUS.equals("01")) {
                    islock=true;
                }else if(LOCK_STATUS.equals("00")){
                    islock=false;
                }
                int locktime=Integer.parseInt(s.substring(9, 11)+ s.substring(12, 14),16);
                EventBus.getDefault().post(new LockGetAckEvent(islock,locktime));
            }else if(str.equalsIgnoreCase("24 41")){    //日期时间设置应答
                String TIME_SET_STATUS = s.substring(6, 8);
                // 01 means failure and 00 success; each shows a toast and posts the matching
                // TimeSetAckEvent, while other codes do neither.
                if(TIME_SET_STATUS.equals("01")) {
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.time_set_failed), Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new TimeSetAckEvent(false));
                }else if(TIME_SET_STATUS.equals("00")){
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.time_set_success), Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new TimeSetAckEvent(true));
                }
            }else if(str.equalsIgnoreCase("24 48")){ //设备水量校准
                // Codes 00 to 04 choose specific messages; any other status posts
                // water_calibration_failed.
                if("00".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new CalibrationACKEvent(MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)));
                }
                else if("01".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new CalibrationACKEvent(MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_error)));
                }else if("02".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new CalibrationACKEvent(MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_error1)));
                }else if("03".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new CalibrationACKEvent(MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_error2)));
                }else if("04".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new CalibrationACKEvent(MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_error3)));
                }else{
                    EventBus.getDefault().post(new CalibrationACKEvent(MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)));
                }
            }else if(str.equalsIgnoreCase("24 0f")){
                String OTA_REQ= s.substring(6, 8);
                // Only a non-zero status is reported; 00 produces no event in this branch.
                if(!OTA_REQ.equals("00")) {
                    EventBus.getDefault().post(new OTAEvent(0));
                }
            }else if(str.equalsIgnoreCase("24 10")){
                //OTA升级包发送指令响应
                OTAManager.otaOrderParse(s);
            }else if(str.equalsIgnoreCase("24 4F")){    //获取夜间LED灯状态
                // Byte 2 is read as an unsigned value from 0 to 255.
                int nightLed=Integer.parseInt(s.substring(6, 8),16);
                EventBus.getDefault().post(new NightLEDGetEvent(nightLed));
            }else if(str.equalsIgnoreCase("24 4E")){    //设置夜间出奶后LED灯状态回执指令名称
                if("00".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new NightLEDSetEvent(true));
                }else{
                    EventBus.getDefault().post(new NightLEDSetEvent(false));
                }
            }else if(str.equalsIgnoreCase("24 4D")){    //获取夜间出奶前灯光和数码管显示状态
                int nightLight=Integer.parseInt(s.substring(6, 8),16);
                int nightDigitube=Integer.parseInt(s.substring(9, 11),16);
                EventBus.getDefault().post(new NightLIGHTGetEvent(nightLight,nightDigitube));
            }else if(str.equalsIgnoreCase("24 4C")){    //设置夜间回执指灯和数码管状态回执指令
                // Success needs both bytes 2 and 3 to be 00.
                if("00".equals(s.substring(6, 8))&&"00".equals(s.substring(9, 11))){
                    EventBus.getDefault().post(new NightLIGHTSetEvent(true));
                }else{
                    EventBus.getDefault().post(new NightLIGHTSetEvent(false));
                }
            }else if(str.equalsIgnoreCase("24 4B")){    //获取夜间出奶音量大小
                int nightVol=Integer.parseInt(s.substring(6, 8),16);
                EventBus.getDefault().post(new NightVOLGetEvent(nightVol));
            }else if(str.equalsIgnoreCase("24 4A")){    //设置夜间出奶音量大小回执
                if("00".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new NightVOLSetEvent(true));
                }else{
                    EventBus.getDefault().post(new NightVOLSetEvent(false));
                }
            }else if(str.equalsIgnoreCase("24 49")){    //还原出厂设置回执指令
                if("00".equals(s.substring(6, 8))){
                    EventBus.getDefault().post(new CalibrationReturnEvent(true));
                }else{
                    EventBus.getDefault().post(new CalibrationReturnEvent(false));
                }
            }else if(str.equalsIgnoreCase("24 B1")){    //自检指令
                // Byte 2 selects the checked item, 0 to 8. A byte 3 other than 00 gives result -1;
                // otherwise byte 4 decides, with 00 giving 0 and anything else 1. Example: 03 00
                // 05 posts SelfCheckingEvent(3, 1). Items above 08 post nothing.
                if("00".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(0,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(0,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(0,-1));
                    }
                }else if("01".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(1,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(1,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(1,-1));
                    }
                }else if("02".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(2,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(2,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(2,-1));
                    }
                }else if("03".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(3,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(3,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(3,-1));
                    }
                }else if("04".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(4,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(4,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(4,-1));
                    }
                }else if("05".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(5,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(5,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(5,-1));
                    }
                }else if("06".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(6,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(6,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(6,-1));
                    }
                }else if("07".equals(s.substring(6, 8))){
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(7,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(7,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(7,-1));
                    }
                }else if("08".equals(s.substring(6, 8))) {
                    if("00".equals(s.substring(9, 11))){
                        if("00".equals(s.substring(12, 14))){
                            EventBus.getDefault().post(new SelfCheckingEvent(8,0));
                        }else{
                            EventBus.getDefault().post(new SelfCheckingEvent(8,1));
                        }
                    }else{
                        EventBus.getDefault().post(new SelfCheckingEvent(8,-1));
                    }
                }
            }
            } catch (IndexOutOfBoundsException e) {
                // A frame shorter than the offsets its branch reads ends here with its text
                // logged. Anything set by earlier lines of that branch stays set.
                Log.w("Ble To Parse Order", "incomplete packet: " + s);
            }
        }

    }

    /**
     * Sends one firmware chunk as subcommand 0x01 of command 0x10. The target address is
     * addr_start plus size times index: with addr_start "8000", size 64 and index 2 it is 0x8080,
     * right-aligned into bytes 2 to 5 as 00 00 80 80. The chunk follows from byte 6.
     */
    private void ota(byte[] ota){
        byte[] info= new byte[6+ota.length];
        info[0]= (byte) 0x10;
        info[1]= 0x01;
        byte[] b_addr=BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt(addr_start,16)+size*index));
        if(b_addr.length>3) {
            info[2] = b_addr[0];
            info[3] = b_addr[1];
            info[4] = b_addr[2];
            info[5] = b_addr[3];
        }else if(b_addr.length>2){
            info[2] = 0x00;
            info[3] = b_addr[0];
            info[4] = b_addr[1];
            info[5] = b_addr[2];
        }else if(b_addr.length>1){
            info[2] = 0x00;
            info[3] = 0x00;
            info[4] = b_addr[0];
            info[5] = b_addr[1];
        }else {
            info[2] = 0x00;
            info[3] = 0x00;
            info[4] = 0x00;
            info[5] = b_addr[0];
        }

        // The check bytes cover the address header and the chunk together.
        System.arraycopy(ota, 0, info, 6, ota.length);
        byte[] crc = mBleDPData.proof(info);
        info = mBleDPData.dataturn(info);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(info);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        byte[] data = BleUtils.hexStr2Bytes(frameHex);

        // The frame is written straight to bleService rather than returned. The 24 10 reply goes
        // to OTAManager.otaOrderParse, and a 24 00 reply with byte 2 of 10 re-sends the chunk at
        // the unchanged index.
        MilkingApplication.getInstance().bleService.write(data);
    }

    /**
     * Returns chunk i as a new array. For i equal to num it returns the remainder, length modulo
     * size bytes taken from the end, which is empty when the length is an exact multiple of size.
     * For i above num the copy reads past the image and throws IndexOutOfBoundsException.
     */
    private byte[] getOtaData(int i)throws Exception{
        byte[] ota;
        if(i==num){
            ota = new byte[ otaData.length % size];
            System.arraycopy(otaData, otaData.length-otaData.length % size, ota, 0, otaData.length % size);
        }else{
            ota = new byte[size];
            System.arraycopy(otaData, i * size, ota, 0, size);
        }
        return ota;
    }

    /**
     * Builds subcommand 0x03 of command 0x10. Bytes 2 to 5 hold the fixed address parsed from hex
     * "24800", bytes 6 to 9 the full image length, and bytes 10 and 11 the first two bytes of
     * proof over the whole image. otaData must already be set.
     */
    private void otacrc(){
        byte[] info= new byte[12];
        info[0]= (byte) 0x10;
        info[1]= 0x03;
        byte[] b_addr=BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt("24800",16)));
        if(b_addr.length>3) {
            info[2] = b_addr[0];
            info[3] = b_addr[1];
            info[4] = b_addr[2];
            info[5] = b_addr[3];
        }else if(b_addr.length>2){
            info[2] = 0x00;
            info[3] = b_addr[0];
            info[4] = b_addr[1];
            info[5] = b_addr[2];
        }else if(b_addr.length>1){
            info[2] = 0x00;
            info[3] = 0x00;
            info[4] = b_addr[0];
            info[5] = b_addr[1];
        }else {
            info[2] = 0x00;
            info[3] = 0x00;
            info[4] = 0x00;
            info[5] = b_addr[0];
        }

        // The length is right-aligned like the address, so a 4096-byte image gives 00 00 10 00.
        byte[] b_size= BleUtils.hexStr2Bytes(Integer.toHexString(otaData.length));
        if(b_size.length>3) {
            info[6] = b_size[0];
            info[7] = b_size[1];
            info[8] = b_size[2];
            info[9] = b_size[3];
        }else if(b_size.length>2){
            info[6] = 0x00;
            info[7] = b_size[0];
            info[8] = b_size[1];
            info[9] = b_size[2];
        }else if(b_size.length>1){
            info[6] = 0x00;
            info[7] = 0x00;
            info[8] = b_size[0];
            info[9] = b_size[1];
        }else {
            info[6] = 0x00;
            info[7] = 0x00;
            info[8] = 0x00;
            info[9] = b_size[0];
        }

        // Check bytes over the entire image are embedded in the payload; proof then runs again
        // over this 12-byte payload to produce the frame's own check bytes.
        byte[] b_crc= mBleDPData.proof(otaData);
        info[10] = b_crc[0];
        info[11] = b_crc[1];

        byte[] crc = mBleDPData.proof(info);
        info = mBleDPData.dataturn(info);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(info);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        byte[] data = BleUtils.hexStr2Bytes(frameHex);

        MilkingApplication.getInstance().bleService.write(data);
    }

    /**
     * Subcommand 0x04 of command 0x10 with no further data, written directly to bleService like
     * the other firmware frames.
     */
    private void otaexit(){
        byte[] info= new byte[2];
        info[0]= (byte) 0x10;
        info[1]= 0x04;

        byte[] crc = mBleDPData.proof(info);
        info = mBleDPData.dataturn(info);
        crc = mBleDPData.dataturn(crc);
        String tempString = BleUtils.bytesToHexString(info);
        String tempCrc = BleUtils.bytesToHexString(crc);
        String frameHex = "24" + tempString + tempCrc + "2a";
        byte[] data = BleUtils.hexStr2Bytes(frameHex);

        MilkingApplication.getInstance().bleService.write(data);
    }
}
