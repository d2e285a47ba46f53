/*
 * Builds command frames for a Bluetooth LE device that takes milk ratio, water temperature,
 * volume, lock, time, calibration and firmware data, and decodes the frames the device sends back,
 * implementing IBleDPOrder. Each builder fills a payload whose first byte is the command code,
 * asks mBleDPData for a proof of that payload, passes both through dataturn, and wraps their hex
 * text between 24 and 2a before turning it back into bytes. parse checks a received frame with
 * isproof, renders it as spaced hex text and dispatches on its second byte, writing results into
 * MilkingApplication and its bleService, posting EventBus events and starting services or
 * activities. Firmware upload keeps the image, packet size, start address and packet counters in
 * fields: getOTAreqData must store the address before getOTAqueteData sends packet zero, and parse
 * re-sends the current packet on a matching error reply.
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
import com.alroren.milking.model.eventpojo.ChargeSuccessEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevSetStatusEvent;
import com.alroren.milking.model.eventpojo.DevStatusEvent;
import com.alroren.milking.model.eventpojo.LockGetAckEvent;
import com.alroren.milking.model.eventpojo.LockSetAckEvent;
import com.alroren.milking.model.eventpojo.MilkingRecordNoteShow;
import com.alroren.milking.model.eventpojo.OTAEvent;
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
import java.util.List;

/**
 * Only parse is synchronized; the firmware fields below are read by ota and getOtaData both from
 * parse and from getOTAqueteData, so upload calls share this instance's state.
 */
public class BleDPOrderV3 implements IBleDPOrder {

	/**
	 * One helper supplies proof, dataturn and isproof for every frame this instance builds or
	 * checks.
	 */
	private BleDPDataV3 mBleDPData = new BleDPDataV3();
	/**
	 * Firmware image set by getOTAreqData or getOTAqueteData and sliced by getOtaData; otacrc also
	 * reads its length and proof.
	 */
	byte[] otaData;
	/**
	 * Firmware packet size in bytes; the setters replace it only when given a positive size, so 0
	 * or a negative value keeps the previous size, 64 by default.
	 */
	int size = 64;
	/**
	 * Start address as hex text, parsed with radix 16 in ota; it stays null until getOTAreqData
	 * sets it.
	 */
	String addr_start;
	/**
	 * Index of the packet being sent; getOTAqueteData resets it to 0 and ota adds size times this
	 * value to the start address.
	 */
	int index;
	/**
	 * Count of full packets, image length divided by size; getOtaData treats index equal to this
	 * count as the final short packet.
	 */
	int num;

	/**
	 * 获取最小配比
	 */
	@Override
	public float getMinRatio() {
		// Lower bound of the milk-to-water ratio; getRatioData refuses to build a frame when the
		// quotient is below it.
		return 0.117f;
	}

	/**
	 * 获取最大配比
	 */
	@Override
	public float getMaxRatio() {
		// Upper bound used by getRatioData; with the lower bound, 15 g of milk for 100 ml of
		// water, 0.15, passes and 20 for 100, 0.2, does not.
		return 0.175f;
	}

	/**
	 * 获取档位 appTodev
	 */
	@Override
	public String[] getDangwei() {
		// Ten volume labels; the same ten values, 60 to 240, are the gears the calibration reply
		// branch in parse turns into messages.
		return new String[]{"60ml","70ml","80ml","90ml","100ml","120ml","150ml","180ml","210ml","240ml"};
	}
	/**
	 * Returns null, as do the other night, self-check, calibration, hewenshui, ziqingxi and
	 * water-set builders below; this class builds no frame for them, so a caller receives null in
	 * place of bytes.
	 */
	@Override
	public byte[] getNightVOLGetData() {
		return null;
	}
	@Override
	public byte[] getNightLIGHTGetData(){
		return null;
	}
	@Override
	public byte[] getNightLEDGetData(){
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
	public byte[] getSelfCheckData(int code) {
		return null;
	}
	@Override
	public byte[] getCalibrationReturnData() {
		return null;
	}
	@Override
	public byte[] getHewenshuiData(String milkVolum) {
		return null;
	}
	@Override
	public byte[] getZiqingxiData() {
		return null;
	}
	@Override
	public byte[] getCalibrationData(int dangwei, int milkValue) {
	
		return null;
	}

	@Override
	public byte[] getCalibrationGroupData(int cleanValue, ArrayList<Integer> keys,
			ArrayList<Integer> values) {
		// A list is used because the payload grows by four bytes for each key, giving 3 + 4 ×
		// keys.size() bytes before framing.
		List<Byte> data = new ArrayList<Byte>();
		// 0x47 + 清洗值(2字节) + 每档: 0x00 档位 值(2字节)
		data.add((byte) 0x47);
		// Every number goes through Integer.toHexString and hexStr2Bytes; the length checks below
		// right-align the result into a big-endian two-byte field with a zero high byte, so clean
		// value 100 gives "64" and is stored as 00 64.
		byte[] clean = BleUtils.hexStr2Bytes(Integer
				.toHexString(cleanValue));
		if (clean.length > 1) {
			data.add(clean[0]);
			data.add(clean[1]);
		} else {
			data.add((byte) 0x00);
			data.add(clean[0]);
		}
		// keys and values are paired by index, so values needs at least keys.size() entries;
		// example: clean 100, keys [60], values [200] gives payload 47 00 64 00 3C 00 C8, seven
		// bytes.
		for (int i = 0; i < keys.size(); i++) {
			data.add((byte) 0x00);
			// Only the first byte of the key's conversion is kept, so each gear takes one byte
			// after its 0x00 prefix.
			data.add(BleUtils.hexStr2Bytes(Integer
					.toHexString(keys.get(i)))[0]);
			byte[] value = BleUtils.hexStr2Bytes(Integer
					.toHexString(values.get(i)));
			if (value.length > 1) {
				data.add(value[0]);
				data.add(value[1]);
			} else {
				data.add((byte)0x00);
				data.add(value[0]);
			}
		}
	
		// Unboxes the list into the array that proof and dataturn take.
		byte[] datas = new byte[data.size()];
		for (int i = 0; i < datas.length; i++) {
			datas[i] = data.get(i);
		}
		// The proof is taken over the plain payload before dataturn changes it; reversing these
		// two lines would compute it over different bytes.
		byte[] cc = mBleDPData.proof(datas);
		datas = mBleDPData.dataturn(datas);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(datas);
		String ccStr = BleUtils.bytesToHexString(cc);
		// Frame text is the 24 marker, the turned payload, the turned proof and the 2a marker; the
		// same four-part wrapping ends every builder in this class.
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	
	@Override
	public byte[] getLockSetData(boolean isLock, int lockTime) {
		// Payload of four bytes: code 0x43, lock flag 01 or 00, then lockTime as a two-byte
		// big-endian number; the reply is decoded by the "24 43" branch of parse.
		byte[] aa = new byte[4];
		// 0x43
		aa[0] = 0x43;
		if (isLock) {
			aa[1] = 0x01;
		} else {
			aa[1] = 0x00;
		}
		// lockTime 30 gives "1e", one byte, stored as 00 1E.
		byte[] locktime = BleUtils.hexStr2Bytes(Integer
				.toHexString(lockTime));
		if (locktime.length > 1) {
			aa[2] = locktime[0];
			aa[3] = locktime[1];
		} else {
			aa[2] = 0x00;
			aa[3] = locktime[0];
		}
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * One-byte query 0x44; parse's "24 44" branch reads back the lock flag and the two-byte lock
	 * time.
	 */
	@Override
	public byte[] getLockGetData() {
		// 0x44
		byte[] aa = new byte[1];
		aa[0] = 0x44;

		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * One-byte version request 0x01; the reply, handled by the "24 01" branch of parse, must be at
	 * least 58 bytes long.
	 */
	@Override
	public byte[] getVersionData() {
		// 01
		byte[] aa = new byte[1];
		aa[0] = 0x01;

		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * Sends code 0x03, the same frame getSysStatusData builds; the reply is parsed by the "24 03"
	 * branch.
	 */
	@Override
	public byte[] getCreatLinkData() {
		// 0x03
		byte[] aa = new byte[1];
		aa[0] = 0x03;

		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * Code 0x25, identical to getMilkNoteData below; the "24 25" branch of parse reads the note
	 * count from the reply.
	 */
	@Override
	public byte[] getMilknoteData() {
		// MILK_NOTE
		byte[] aa = new byte[1];
		aa[0] = (byte) 0x25;

		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	@Override
	public byte[] getOneKeyAskData(int id) {
		// ONEKEY_ASK
		byte[] aa = new byte[4];
		aa[0] = (byte) 0x24;
		byte[] hid = BleUtils.hexStr2Bytes(Integer
				.toHexString(id));
		if(hid.length>1){
			aa[1] = hid[0];
			aa[2] = hid[1];
		}else{
			aa[1] = 0x00;
			aa[2] = hid[0];
		}
		aa[3] = 0x00;
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * Same layout as getOneKeyAskData with code 0x26; the device's record comes back through the
	 * "24 26" branch of parse.
	 */
	@Override
	public byte[] getNoteAskData(int id) {
		// NOTE_ASK
		byte[] aa = new byte[4];
		aa[0] = (byte) 0x26;
		byte[] hid = BleUtils.hexStr2Bytes(Integer
				.toHexString(id));
		if(hid.length>1){
			aa[1] = hid[0];
			aa[2] = hid[1];
		}else{
			aa[1] = 0x00;
			aa[2] = hid[0];
		}
		aa[3] = 0x00;
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	@Override
	public byte[] getChargeData(int activemodel, long milkvolum, long time,
			String sign) {
		// 26-byte payload: code 0x04, one BCD mode byte, four-byte milk volume, four-byte time and
		// the 16 sign bytes at offsets 10 to 25.
		byte[] aa = new byte[26];
		aa[0] = (byte) 0x04;
		String sForever;
		// A one-digit mode is zero-padded so getBCD always gets two digit characters; 5 becomes
		// "05" and passes '0' and '5'.
		if (String.valueOf(activemodel).length() < 2) {
			sForever = "0" + String.valueOf(activemodel);
		} else {
			sForever = String.valueOf(activemodel);
		}
		char h = sForever.charAt(0);
		char l = sForever.charAt(1);
		aa[1] = BleUtils.getBCD(h, l);
		// Each four-byte field keeps the converted bytes right-aligned and fills leading bytes
		// with zero; volume 1000, "3e8", and time values are laid out the same way.
		byte[] milk = BleUtils.hexStr2Bytes(Long
				.toHexString(milkvolum));
		if (milk.length > 3) {
			aa[2] = milk[0];
			aa[3] = milk[1];
			aa[4] = milk[2];
			aa[5] = milk[3];
		} else if (milk.length > 2) {
			aa[2] = 0x00;
			aa[3] = milk[0];
			aa[4] = milk[1];
			aa[5] = milk[2];
		} else if (milk.length > 1) {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = milk[0];
			aa[5] = milk[1];
		} else {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = 0x00;
			aa[5] = milk[0];
		}
		byte[] btime = BleUtils.hexStr2Bytes(Long
				.toHexString(time));
		if (btime.length > 3) {
			aa[6] = btime[0];
			aa[7] = btime[1];
			aa[8] = btime[2];
			aa[9] = btime[3];
		} else if (btime.length > 2) {
			aa[6] = 0x00;
			aa[7] = btime[0];
			aa[8] = btime[1];
			aa[9] = btime[2];
		} else if (btime.length > 1) {
			aa[6] = 0x00;
			aa[7] = 0x00;
			aa[8] = btime[0];
			aa[9] = btime[1];
		} else {
			aa[6] = 0x00;
			aa[7] = 0x00;
			aa[8] = 0x00;
			aa[9] = btime[0];
		}
		// sign must decode to at least 16 bytes or System.arraycopy throws
		// IndexOutOfBoundsException before any frame is built.
		System.arraycopy(BleUtils.hexStr2Bytes(sign), 0, aa, 10, 16);
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * 18-byte payload: code 0x02, a BCD byte from isForever padded to two digits, then 16 sign
	 * bytes; the answer arrives in the "24 02" branch of parse.
	 */
	@Override
	public byte[] getSysActiveData(int isForever, String sign) {
		byte[] aa = new byte[18];
		aa[0] = (byte) 0x02;
		String sForever;
		if (String.valueOf(isForever).length() < 2) {
			sForever = "0" + String.valueOf(isForever);
		} else {
			sForever = String.valueOf(isForever);
		}
		char h = sForever.charAt(0);
		char l = sForever.charAt(1);
		aa[1] = BleUtils.getBCD(h, l);
		// As in getChargeData, a sign shorter than 16 bytes makes System.arraycopy throw.
		System.arraycopy(BleUtils.hexStr2Bytes(sign), 0, aa, 2, 16);
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * Same 0x03 frame as getCreatLinkData; its reply drives the full status sync in the "24 03"
	 * branch of parse.
	 */
	@Override
	public byte[] getSysStatusData() {
		byte[] aa = new byte[1];
		aa[0] = (byte) 0x03;
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * Not marked as an override; builds the same 0x25 frame as getMilknoteData.
	 */
	public byte[] getMilkNoteData() {
		byte[] aa = new byte[1];
		aa[0] = (byte) 0x25;
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * APP to dev 时间同步, 使用当前时间
	 * UTC时间戳 单位(s) 四个字节(高位在前)
	 */
	@Override
	public byte[] getTimeData() {
		// Five-byte payload: code 0x41 then the current time in whole seconds as a four-byte
		// big-endian number.
		byte[] aa = new byte[5];
		aa[0] = (byte) 0x41;
		// Milliseconds are divided by 1000 and cast to int; 1,000,000,000,000 ms becomes
		// 1,000,000,000 s, hex 3b9aca00, stored as 3B 9A CA 00.
		byte[] time = BleUtils.hexStr2Bytes(Integer
				.toHexString((int) (new Date().getTime() / 1000)));
		if (time.length > 3) {
			aa[1] = time[0];
			aa[2] = time[1];
			aa[3] = time[2];
			aa[4] = time[3];
		} else if (time.length > 2) {
			aa[1] = 0x00;
			aa[2] = time[0];
			aa[3] = time[1];
			aa[4] = time[2];
		} else if (time.length > 1) {
			aa[1] = 0x00;
			aa[2] = 0x00;
			aa[3] = time[0];
			aa[4] = time[1];
		} else {
			aa[1] = 0x00;
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = time[0];
		}
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * APP to dev 时间同步
	 * 
	 * @param date
	 *            时间 单位(ms)
	 */
	@Override
	public byte[] getTimeData(long date) {
		// Same layout as the no-argument version, but the seconds come from the caller's
		// millisecond value; the device's result comes back through the "24 41" branch of parse.
		byte[] aa = new byte[5];
		aa[0] = (byte) 0x41;
		// Integer division drops the sub-second part, so 1,500 ms and 1,999 ms both give 1 s,
		// stored as 00 00 00 01.
		byte[] time = BleUtils.hexStr2Bytes(Integer
				.toHexString((int) (date / 1000)));
		if (time.length > 3) {
			aa[1] = time[0];
			aa[2] = time[1];
			aa[3] = time[2];
			aa[4] = time[3];
		} else if (time.length > 2) {
			aa[1] = 0x00;
			aa[2] = time[0];
			aa[3] = time[1];
			aa[4] = time[2];
		} else if (time.length > 1) {
			aa[1] = 0x00;
			aa[2] = 0x00;
			aa[3] = time[0];
			aa[4] = time[1];
		} else {
			aa[1] = 0x00;
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = time[0];
		}
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	@Override
	public byte[] getRatioData() {
		// Starts from the Common defaults, which are used as they are when milkinfo is null.
		String ratioMilk = "" + Common.DEFAULT_MILK;
		String ratioWater = "" + Common.DEFAULT_WATER;
		String waterTemp = "" + Common.DEFAULT_TEMPERATURE;
		// A non-empty userRatio takes precedence over the milkinfo's own ratio, temperature and
		// water fields.
		if (MilkingApplication.getInstance().milkinfo != null) {
			if (!Utils
					.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
				ratioMilk = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk;
				waterTemp = "" + MilkingApplication.getInstance().milkinfo.userRatio.waterTemp;
				ratioWater = "" + MilkingApplication.getInstance().milkinfo.userRatio.ratioWater;
			} else {
				ratioMilk = "" + MilkingApplication.getInstance().milkinfo.ratioMilk;
				waterTemp = "" + MilkingApplication.getInstance().milkinfo.waterTemp;
				ratioWater = "" + MilkingApplication.getInstance().milkinfo.ratioWater;
			}
		}
		
		// ratioWater and waterTemp must be integer text and ratioMilk float text, otherwise
		// parseInt or parseFloat throws NumberFormatException out of this method.
		int waterValue = Integer.parseInt(ratioWater);
		float gValue = Float.parseFloat(ratioMilk);
		// Float divided by int gives a float; water 0 with milk above 0 gives Infinity, which
		// exceeds the maximum, and 0 over 0 gives NaN, caught by the isNaN test.
		float thickRatio = gValue / waterValue;
		// Out-of-range ratios open MilkInitActivity with the "toast" extra and return null, so the
		// caller gets no frame; FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
		// application context.
		if(thickRatio > getMaxRatio() || thickRatio < getMinRatio() || Float.isNaN(thickRatio)){
			Intent ratioSet = new Intent();
			ratioSet.setClass(MilkingApplication.getInstance()
					.getApplicationContext(),
					MilkInitActivity.class);
			ratioSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ratioSet.putExtra("toast", true);
			MilkingApplication.getInstance()
				.startActivity(ratioSet);
			return null;
			
		}else{
			// Only the first byte of the temperature conversion is kept; 40 gives "28" and is sent
			// as 28.
			byte[] temperature = BleUtils.hexStr2Bytes(Integer.toHexString(Integer.parseInt(waterTemp)));
			float fratioMilk = Float.parseFloat(ratioMilk);
			float fratioWater = Float.parseFloat(ratioWater);
			// The ratio is scaled by 10000 and truncated; milk 15 with water 100 gives 0.15 and is
			// sent as 1500 in a two-byte big-endian field.
			byte[] ratio = BleUtils.hexStr2Bytes(Integer
					.toHexString((int) (fratioMilk / fratioWater * 10000)));
			byte[] time = BleUtils.hexStr2Bytes(Integer
					.toHexString((int) (new Date().getTime() / 1000)));
			// 12-byte payload: code 0x33, two-byte ratio, four-byte time, one temperature byte,
			// then the same four time bytes again.
			byte[] aa = new byte[12];
			aa[0] = (byte) 0x33;
			if(ratio.length>1){
			aa[1] = ratio[0];
			aa[2] = ratio[1];
			}else{
				aa[1] = 0x00;
				aa[2] = ratio[0];
			}
			if (time.length > 3) {
				aa[3] = time[0];
				aa[4] = time[1];
				aa[5] = time[2];
				aa[6] = time[3];
			} else if (time.length > 2) {
				aa[3] = 0x00;
				aa[4] = time[0];
				aa[5] = time[1];
				aa[6] = time[2];
			} else if (time.length > 1) {
				aa[3] = 0x00;
				aa[4] = 0x00;
				aa[5] = time[0];
				aa[6] = time[1];
			} else {
				aa[3] = 0x00;
				aa[4] = 0x00;
				aa[5] = 0x00;
				aa[6] = time[0];
			}
			// Byte 7 is the temperature between the two copies of the time.
			aa[7] = temperature[0];
			// Repeats the time layout at offsets 8 to 11 with the same value read once above.
			if (time.length > 3) {
				aa[8] = time[0];
				aa[9] = time[1];
				aa[10] = time[2];
				aa[11] = time[3];
			} else if (time.length > 2) {
				aa[8] = 0x00;
				aa[9] = time[0];
				aa[10] = time[1];
				aa[11] = time[2];
			} else if (time.length > 1) {
				aa[8] = 0x00;
				aa[9] = 0x00;
				aa[10] = time[0];
				aa[11] = time[1];
			} else {
				aa[8] = 0x00;
				aa[9] = 0x00;
				aa[10] = 0x00;
				aa[11] = time[0];
			}
			byte[] cc = mBleDPData.proof(aa);
			aa = mBleDPData.dataturn(aa);
			cc = mBleDPData.dataturn(cc);
			String aaStr = BleUtils.bytesToHexString(aa);
			String ccStr = BleUtils.bytesToHexString(cc);
			final String lastResult = "24" + aaStr + ccStr + "2a";
			return BleUtils.hexStr2Bytes(lastResult);
		}
	}

	@Override
	public byte[] getWaterTempData(int temp) {
		// Six-byte payload: code 0x37, one temperature byte, then the current time in seconds as
		// four big-endian bytes.
		byte[] aa = new byte[6];
		aa[0] = (byte) 0x37;
		// Only the first converted byte is kept, so the temperature occupies a single byte.
		aa[1] = BleUtils.hexStr2Bytes(Integer
				.toHexString(temp))[0];
		byte[] time = BleUtils.hexStr2Bytes(Integer
				.toHexString((int) (new Date().getTime() / 1000)));
		if (time.length > 3) {
			aa[2] = time[0];
			aa[3] = time[1];
			aa[4] = time[2];
			aa[5] = time[3];
		} else if (time.length > 2) {
			aa[2] = 0x00;
			aa[3] = time[0];
			aa[4] = time[1];
			aa[5] = time[2];
		} else if (time.length > 1) {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = time[0];
			aa[5] = time[1];
		} else {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = 0x00;
			aa[5] = time[0];
		}
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	@Override
	public byte[] getWaterSetData(int water) {
		return null;
	}

	@Override
	public byte[] getMilkData(String milkVolum) {
		// Three-byte payload: code 0x21 and a two-byte big-endian volume; the device's outcome
		// comes back through the "24 21" branch of parse.
		byte[] aa = new byte[3];
		aa[0] = (byte) 0x21;
		// Text that is not an integer, including null, falls back to 60 after the stack trace is
		// printed; "120" gives 0x78 and is sent as 00 78.
		int volum = 60;
		try {
			volum = Integer.parseInt(milkVolum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] v = BleUtils.hexStr2Bytes(Integer.toHexString(volum));
		if(v.length>1){
			aa[1] = v[0];
			aa[2] = v[1];
		}else{
			aa[1] = 0x00;
			aa[2] = v[0];
		}
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * Stores the image and start address for later packet building and returns the one-byte 0x0f
	 * request; a non-zero status in the "24 0f" reply posts OTAEvent(0).
	 */
	public byte[] getOTAreqData(byte[] otaData, int size, String addr) {
		this.otaData = otaData;
		this.addr_start = addr;
		// Only a positive size replaces the current packet size.
		if(size > 0)
			this.size = size;
		byte[] aa = new byte[1];
		aa[0] = (byte) 0x0f;

		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		return BleUtils.hexStr2Bytes(lastResult);
	}

	/**
	 * Unlike the other builders this writes directly: it sets num to the count of full packets,
	 * resets index to 0 and sends packet zero through ota, so addr_start must already be set by
	 * getOTAreqData.
	 */
	public void getOTAqueteData(byte[] otaData, int size) {
		this.otaData = otaData;
		if(size > 0)
			this.size = size;
		// A 200-byte image with size 64 gives num 3: packets 0 to 2 are full and packet 3 carries
		// the last 8 bytes.
		num = otaData.length / this.size;
		index = 0;
		try {
			// Exceptions from slicing or sending are printed and swallowed, so a failed first
			// packet leaves no trace for the caller.
			ota(getOtaData(index));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void parse(byte[] bdata) {

		// Frames that fail isproof are dropped before any logging or state change.
		if (!mBleDPData.isproof(bdata))
			return;
		// Each byte becomes two upper-case hex digits and a space, so byte k sits at characters 3k
		// to 3k+2; every substring offset below follows this rule, for example substring(6, 8) is
		// byte 2.
		StringBuilder stringBuilder = new StringBuilder(bdata.length);
		for (byte byteChar : bdata)
			stringBuilder.append(String.format("%02X ", byteChar));
		String data = stringBuilder.toString();
		if (data == null) {
			return;
		} else {
			Log.d("Ble To Parse Order", data);
		}
		// Fewer than eight characters means at most two bytes, too short to hold a command byte
		// and a status byte.
		if (data.length() < 8 || !data.startsWith("24")) {
			return;
		}
		// The first five characters hold byte 0 and the command byte, such as "24 03".
		String first5Char = data.substring(0, 5);
		if (first5Char.equalsIgnoreCase("24 00")) {
			Toast.makeText(MilkingApplication.getInstance()
					.getApplicationContext(), MilkingApplication.getInstance()
					.getResources().getString(R.string.ble_error1), Toast.LENGTH_LONG)
					.show();
			// An error reply whose byte 2 is 10 re-sends the packet at the current index, because
			// index is left unchanged.
			if ("10".equals(data.substring(6, 8))) {
				try {
					ota(getOtaData(index));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (first5Char.equalsIgnoreCase("24 01")) {
			// 173 characters reach byte 57, the last sign byte; a shorter reply changes nothing.
			if (data.length() < 173) {
				return;
			}
			MilkingApplication.getInstance().bleService.charge = false;
			String SoftWare_Version = Integer.parseInt(data.substring(6, 8), 16) + "." 
					+ Integer.parseInt(data.substring(9, 11), 16) + "." 
					+ Integer.parseInt(data.substring(12, 14), 16) + "." 
					+ Integer.parseInt(data.substring(15, 17), 16);
			String Protocol_Version = Integer.parseInt(data.substring(18, 20), 16) + "." 
					+ Integer.parseInt(data.substring(21, 23), 16) + "." 
					+ Integer.parseInt(data.substring(24, 26), 16);
			String HardWare_Version = Integer.parseInt(data.substring(27, 29), 16) + "." 
					+ Integer.parseInt(data.substring(30, 32), 16) + "." 
					+ Integer.parseInt(data.substring(33, 35), 16);
			//保存蓝牙软件，硬件及协议版本信息
			MilkingApplication.getInstance().bleService.SoftWare_Version = SoftWare_Version;
			MilkingApplication.getInstance().bleService.Protocol_Version = Protocol_Version;
			MilkingApplication.getInstance().bleService.HardWare_Version = HardWare_Version;
			// A hardware version text starting with the character 3 replaces the application's
			// order object with BleDPOrderV4, so later frames are built by that class; the rest of
			// this reply is still parsed here.
			if("3".equals(HardWare_Version.substring(0, 1))) {
				MilkingApplication.getInstance().mBleDPOrder = new BleDPOrderV4();
			}
			String sn = "";
			// Bytes 13 to 25 each become one character of the 13-character serial number.
			for(int i = 0; i < 13; i++) {
				sn += (char)Integer.parseInt(data.substring(i*3+39, i*3+41), 16);
			}
			// mcuId covers bytes 26 to 41 and sign bytes 42 to 57; removing the spaces leaves 32
			// hex digits each.
			String mcuId = data.substring(78, 125).replace(" ", "");
			String sign = data.substring(126, 173).replace(" ", "");
			MilkingApplication.getInstance().bleService.sn = sn;
			MilkingApplication.getInstance().bleService.sign = sign;
			MilkingApplication.getInstance().bleService.mcuId = mcuId;
			Intent milkinginfo = new Intent();
			milkinginfo
					.setClass(MilkingApplication.getInstance(),
							MilkingInfoService.class);
			MilkingApplication.getInstance().startService(milkinginfo);
			// Byte 12 is the activation status: 00 posts ActiveDevEvent, 01 sets charge and 02
			// clears it; any other value triggers none of these.
			String sActive_Status = data.substring(36, 38);
			if (sActive_Status.equals("00")) {
				EventBus.getDefault().post(new ActiveDevEvent());
			} else if (sActive_Status.equals("01")) {
				MilkingApplication.getInstance().bleService.charge = true;
				// autoLink is cleared after one use, so only the first version reply queues
				// creatLink and sets sycStep to 2; later ones post BindDevEvent.
				if (MilkingApplication.getInstance().bleService.autoLink) {
					MilkingApplication.getInstance().sycStep = 2;
					Intent creatLink = new Intent();
					creatLink.putExtra("writeDataType",
							WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
					creatLink.setClass(MilkingApplication.getInstance(),
							WriteData2BLEDevService.class);
					MilkingApplication.getInstance().startService(creatLink);
					MilkingApplication.getInstance().bleService.autoLink = false;
				} else {
					EventBus.getDefault().post(new BindDevEvent());
				}
			} else if (sActive_Status.equals("02")) {
				MilkingApplication.getInstance().bleService.charge = false;
				if (MilkingApplication.getInstance().bleService.autoLink) {
					MilkingApplication.getInstance().sycStep = 2;
					Intent creatLink = new Intent();
					creatLink.putExtra("writeDataType",
							WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
					creatLink.setClass(MilkingApplication.getInstance(),
							WriteData2BLEDevService.class);
					MilkingApplication.getInstance().startService(creatLink);
					MilkingApplication.getInstance().bleService.autoLink = false;
				} else {
					EventBus.getDefault().post(new BindDevEvent());
				}
			}
		} else if (first5Char.equalsIgnoreCase("24 38")) {
			// 设置水温
			int tempSet = Integer.parseInt(data.substring(6, 8), 16);
			MilkingApplication.getInstance().devSetWaterTempreture = tempSet;
			EventBus.getDefault().post(new DevSetStatusEvent());
			// tempSetStatus 1 is reset to 0 and updateTemp is skipped; any other value calls
			// updateTemp.
			if (MilkingApplication.getInstance().bleService.tempSetStatus == 1) {
				MilkingApplication.getInstance().bleService.tempSetStatus = 0;
			} else {
				MilkingApplication.getInstance().bleService.updateTemp();
			}
		} else if (first5Char.equalsIgnoreCase("24 3A")) {
			// 设置水量
			if (data.length() < 11) {
				return;
			}
			// Bytes 2 and 3 form a big-endian water volume; 00 B4 gives 180.
			int devWaterVolume = Integer.parseInt(data.substring(6, 8)
					+ data.substring(9, 11), 16);
			MilkingApplication.getInstance().devWaterVolume = devWaterVolume;
			EventBus.getDefault().post(new DevSetStatusEvent());
		} else if (first5Char.equalsIgnoreCase("24 02")) {
			// Byte 2 maps 00, 01 and 02 to ActiveAskEvent codes 0, 1 and 2; any other value maps
			// to -1.
			String ACTIVE_ASK = data.substring(6, 8);
			if (ACTIVE_ASK.equals("00")) {
				EventBus.getDefault().post(new ActiveAskEvent(0));

			} else if (ACTIVE_ASK.equals("01")) {
				EventBus.getDefault().post(new ActiveAskEvent(1));

			} else if (ACTIVE_ASK.equals("02")) {
				EventBus.getDefault().post(new ActiveAskEvent(2));

			} else {
				EventBus.getDefault().post(new ActiveAskEvent(-1));

			}
		} else if (first5Char.equalsIgnoreCase("24 04")) {
			// UpdateChargeInfoEvent is posted only while charge is set, whereas ChargeSuccessEvent
			// and the chargeask service start happen on every such reply.
			if (MilkingApplication.getInstance().bleService.charge) {
				EventBus.getDefault().post(new UpdateChargeInfoEvent());
			}
			EventBus.getDefault().post(new ChargeSuccessEvent());
			Intent intent = new Intent();
			intent.putExtra("chargeType", ChargetoDevService.ChargeType.chargeask.code);
			intent.setClass(
					MilkingApplication.getInstance().getApplicationContext(),
					ChargetoDevService.class);
			MilkingApplication.getInstance().startService(intent);
		} else if (first5Char.equalsIgnoreCase("24 03")) {
			// 95 characters reach byte 31, the last byte of the milk volume read below.
			if (data.length() < 95) {
				return;
			}
			// Marks the link as connected before the OTA info request and DevConnectedEvent, so
			// handlers of that event already see connectStatus true.
			MilkingApplication.getInstance().bleService.isConnecting = false;
			MilkingApplication.getInstance().bleService.connectStatus = true;

			// 获取ota信息
			Intent otaInfoIntent = new Intent();
			otaInfoIntent
					.putExtra("otaInfoGetType", OtaInfoGetService.OtaInfoGetType.otainfo.code);
			otaInfoIntent.setClass(MilkingApplication.getInstance(),
					OtaInfoGetService.class);
			MilkingApplication.getInstance().startService(otaInfoIntent);
			
			EventBus.getDefault().post(new DevConnectedEvent());
			// 实时状态同步
			int tempSet = Integer.parseInt(data.substring(24, 26), 16);
			// Set temperature is byte 8, water volume bytes 13 and 14, current temperature byte
			// 27; state and DevSetStatusEvent change only when one of the three differs from the
			// stored value.
			int devWaterVolume = Integer.parseInt(data.substring(39, 41)
					+ data.substring(42, 44), 16);
			int devWaterTemp = Integer.parseInt(data.substring(81, 83), 16);
			if (MilkingApplication.getInstance().devCurWaterTempreture != devWaterTemp
					|| MilkingApplication.getInstance().devWaterVolume != devWaterVolume
					|| MilkingApplication.getInstance().devSetWaterTempreture != tempSet) {
				MilkingApplication.getInstance().devCurWaterTempreture = devWaterTemp;
				MilkingApplication.getInstance().devWaterVolume = devWaterVolume;
				MilkingApplication.getInstance().devSetWaterTempreture = tempSet;
				EventBus.getDefault().post(new DevSetStatusEvent());
				if (MilkingApplication.getInstance().devSetWaterTempreture == tempSet) {
					MilkingApplication.getInstance().bleService.updateTemp();
				}
			}

			// Bytes 23 to 26 are flags; 01 sets and 00 clears each flag, and any other value
			// leaves the stored flag as it was.
			String TANK_INST = data.substring(69, 71);
			if (TANK_INST.equals("01")) {
				MilkingApplication.getInstance().devStatwaterTank = true;
			} else if (TANK_INST.equals("00")) {
				MilkingApplication.getInstance().devStatwaterTank = false;
			}
			String MILK_INST = data.substring(72, 74);
			if (MILK_INST.equals("01")) {
				MilkingApplication.getInstance().devStatMilkTank = true;
			} else if (MILK_INST.equals("00")) {
				MilkingApplication.getInstance().devStatMilkTank = false;
			}
			String MIX_INST = data.substring(75, 77);
			if (MIX_INST.equals("01")) {
				MilkingApplication.getInstance().devStatMixedTank = true;
			} else if (MIX_INST.equals("00")) {
				MilkingApplication.getInstance().devStatMixedTank = false;
			}
			String WATER_VAL = data.substring(78, 80);
			if (WATER_VAL.equals("01")) {
				MilkingApplication.getInstance().devStatwaterVolume = true;
			} else if (WATER_VAL.equals("00")) {
				MilkingApplication.getInstance().devStatwaterVolume = false;
			}
			EventBus.getDefault().post(new DevStatusEvent());
			// Bytes 28 to 31 form a big-endian volume; Integer.parseInt throws
			// NumberFormatException when byte 28 is 80 or more, since the value would not fit a
			// signed int.
			int MilkVolum = Integer.parseInt(data.substring(84, 86)
					+ data.substring(87, 89) + data.substring(90, 92)
					+ data.substring(93, 95), 16);
			// The volume is added on every status reply, so chargeUsedMl grows by it each time
			// this branch runs.
			MilkingApplication.getInstance().bleService.chargeUsedMl+=MilkVolum;
			if (MilkingApplication.getInstance().bleService.charge) {
				EventBus.getDefault().post(new UpdateChargeInfoEvent());
			}
			if (MilkingApplication.getInstance().bleService.charge) {
				Intent intent = new Intent();
				intent.putExtra("chargeType", ChargetoDevService.ChargeType.charge.code);
				intent.setClass(MilkingApplication.getInstance()
						.getApplicationContext(), ChargetoDevService.class);
				MilkingApplication.getInstance().startService(intent);
			}
			// 实时状态同步后获取奶量数据
			Intent getNote = new Intent();
			// The note request is queued last, after the status and charge handling of this reply.
			getNote.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.getNote.code);
			getNote.setClass(MilkingApplication.getInstance(),
					WriteData2BLEDevService.class);
			MilkingApplication.getInstance().startService(getNote);
		} else if (first5Char.equalsIgnoreCase("24 21")) {
			// 出奶结果
			String MILK_STATE = data.substring(6, 8);
			// Byte 2 selects one toast: 00 finished, 01 to 06 various error strings; any other
			// value shows nothing.
			if ("00".equals(MILK_STATE)) {
				Toast.makeText(
						MilkingApplication.getInstance()
								.getApplicationContext(),
						MilkingApplication.getInstance().getResources()
								.getString(R.string.milking_finish),
						Toast.LENGTH_LONG).show();
			} else if ("01".equals(MILK_STATE)) {
				Toast.makeText(MilkingApplication.getInstance()
						.getApplicationContext(), MilkingApplication
						.getInstance().getResources()
						.getString(R.string.ble_error2), Toast.LENGTH_LONG)
						.show();
			} else if ("02".equals(MILK_STATE)) {
				Toast.makeText(MilkingApplication.getInstance()
						.getApplicationContext(), MilkingApplication
						.getInstance().getResources()
						.getString(R.string.ble_error3), Toast.LENGTH_LONG)
						.show();
			} else if ("03".equals(MILK_STATE)) {
				Toast.makeText(MilkingApplication.getInstance()
						.getApplicationContext(), MilkingApplication
						.getInstance().getResources()
						.getString(R.string.water_error), Toast.LENGTH_LONG)
						.show();
			} else if ("04".equals(MILK_STATE)) {
				Toast.makeText(MilkingApplication.getInstance()
						.getApplicationContext(), MilkingApplication
						.getInstance().getResources()
						.getString(R.string.watertemp_error),
						Toast.LENGTH_LONG).show();
			} else if ("05".equals(MILK_STATE)) {
				Toast.makeText(MilkingApplication.getInstance()
						.getApplicationContext(), MilkingApplication
						.getInstance().getResources()
						.getString(R.string.ble_error4), Toast.LENGTH_LONG)
						.show();
			} else if ("06".equals(MILK_STATE)) {
				Toast.makeText(MilkingApplication.getInstance()
						.getApplicationContext(), MilkingApplication
						.getInstance().getResources()
						.getString(R.string.ble_error5), Toast.LENGTH_LONG)
						.show();
			}
		} else if (first5Char.equalsIgnoreCase("24 24")) {
			// 一键奶笔记
			if (data.length() < 29) {
				return;
			}
			// Reply layout: record id at bytes 2 and 3, water volume at bytes 4 and 5, time in
			// seconds at bytes 6 to 9; 29 characters are needed to reach byte 9.
			String temp[] = new String[2];
			temp[0] = data.substring(12, 14);
			temp[1] = data.substring(15, 17);
			int waterVolumeInt = Integer.parseInt(temp[0] + temp[1], 16);
			// Appending "000" to the decimal seconds multiplies by 1000 to get milliseconds;
			// 1000000000 s becomes 1000000000000 ms.
			long time = Long.parseLong(Long
					.parseLong(data.substring(18, 20) + data.substring(21, 23)
							+ data.substring(24, 26) + data.substring(27, 29),
							16) + "000");
			Date date = new Date(time);
			Intent intent = new Intent();
			intent.putExtra("id",
					Integer.parseInt(data.substring(6, 8)
							+ data.substring(9, 11), 16));
			intent.putExtra("sec", DateTimeUtils.getDateTime(date, "ss"));
			intent.putExtra("min", DateTimeUtils.getDateTime(date, "mm"));
			intent.putExtra("hou", DateTimeUtils.getDateTime(date, "HH"));
			intent.putExtra("day", DateTimeUtils.getDateTime(date, "dd"));
			intent.putExtra("mon", DateTimeUtils.getDateTime(date, "MM"));
			// The four-digit year keeps only its last two digits.
			intent.putExtra("year", DateTimeUtils
					.getDateTime(date, "yyyy").substring(2, 4));
			intent.putExtra("waterv", waterVolumeInt);
			intent.putExtra("storeDataType",
					StoreDataService.StoreDataType.saveDevOneKeyMilk.code);
			intent.setClass(MilkingApplication.getInstance(),
					StoreDataService.class);
			MilkingApplication.getInstance().startService(intent);
			// Only this one-key record adds its volume to chargeUsedMl; the "24 26" note branch
			// below stores without counting.
			MilkingApplication.getInstance().bleService.chargeUsedMl+=waterVolumeInt;
			if (MilkingApplication.getInstance().bleService.charge) {
				EventBus.getDefault().post(new UpdateChargeInfoEvent());
			}
		} else if (first5Char.equalsIgnoreCase("24 25")) {
			// 总笔记数
			if (data.length() < 11) {
				return;
			}
			// Bytes 2 and 3 hold the total note count as a big-endian number.
			MilkingApplication.getInstance().bleService.noteItems = Integer
					.parseInt(data.substring(6, 8)
							+ data.substring(9, 11), 16);
			if (MilkingApplication.getInstance().bleService.noteItems > 0) {
				EventBus.getDefault().post(new MilkingRecordNoteShow());
			}
			// syncFlag 0 queues a milkINfo write; status 1 with an empty userRatio opens
			// MilkInitActivity marked isUnknowMilk; both checks run independently.
			if (MilkingApplication.getInstance().milkinfo != null) {
				if (MilkingApplication.getInstance().milkinfo.syncFlag != null
						&& MilkingApplication.getInstance().milkinfo.syncFlag.intValue() == 0) {
					Intent syncRatio = new Intent();
					syncRatio.putExtra("writeDataType",
							WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
					syncRatio.setClass(MilkingApplication.getInstance(),
							WriteData2BLEDevService.class);
					MilkingApplication.getInstance().startService(syncRatio);
				}
				if (MilkingApplication.getInstance().milkinfo.status != null
						&& MilkingApplication.getInstance().milkinfo.status
								.intValue() == 1) {
					if (Utils
							.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
						// 显示让用户填写配方及温度信息
						Intent intent = new Intent(
								MilkingApplication.getInstance()
										.getApplicationContext(),
								MilkInitActivity.class);
						intent.putExtra("isUnknowMilk", true);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MilkingApplication.getInstance().startActivity(intent);
					}
				}
			}
		} else if (first5Char.equalsIgnoreCase("24 26")) {
			// 奶笔记
			if (data.length() < 29) {
				return;
			}
			// Same byte layout and time conversion as the "24 24" branch, stored with
			// saveDevMilkNote.
			String temp[] = new String[2];
			temp[0] = data.substring(12, 14);
			temp[1] = data.substring(15, 17);
			int waterVolumeInt = Integer.parseInt(temp[0] + temp[1], 16);
			long time = Long.parseLong(Long
					.parseLong(data.substring(18, 20) + data.substring(21, 23)
							+ data.substring(24, 26) + data.substring(27, 29),
							16) + "000");
			Date date = new Date(time);
			Intent intent = new Intent();
			intent.putExtra("id",
					Integer.parseInt(data.substring(6, 8)
							+ data.substring(9, 11), 16));
			intent.putExtra("sec", DateTimeUtils.getDateTime(date, "ss"));
			intent.putExtra("min", DateTimeUtils.getDateTime(date, "mm"));
			intent.putExtra("hou", DateTimeUtils.getDateTime(date, "HH"));
			intent.putExtra("day", DateTimeUtils.getDateTime(date, "dd"));
			intent.putExtra("mon", DateTimeUtils.getDateTime(date, "MM"));
			intent.putExtra("year",DateTimeUtils.getDateTime(date, "yyyy").substring(2, 4));
			intent.putExtra("waterv", waterVolumeInt);
			intent.putExtra("storeDataType",
					StoreDataService.StoreDataType.saveDevMilkNote.code);
			intent.setClass(MilkingApplication.getInstance(),
					StoreDataService.class);
			MilkingApplication.getInstance().startService(intent);
		} else if (first5Char.equalsIgnoreCase("24 33")) {
			// 配比上传结果
			String RATIO_RESULT = data.substring(6, 8);
			// Byte 2 is the result: 00 success, 01 and 02 reopen MilkInitActivity, with the
			// "toast" extra only for 01 and a temperature-error toast only for 02.
			if ("00".equals(RATIO_RESULT)) {
				if (data.length() < 29) {
					return;
				}
				// On success byte 9 holds the temperature the device set; an event is posted only
				// when it differs from the stored one.
				int tempSet = Integer.parseInt(data.substring(27, 29), 16);
				if (MilkingApplication.getInstance().devSetWaterTempreture != tempSet) {
					MilkingApplication.getInstance().devSetWaterTempreture = tempSet;
					EventBus.getDefault().post(new DevSetStatusEvent());
				}
				// 配比同步成功
				Intent intent = new Intent();
				intent.putExtra("storeDataType",
						StoreDataService.StoreDataType.syncMilkSuccess.code);
				intent.setClass(MilkingApplication.getInstance(),
						StoreDataService.class);
				MilkingApplication.getInstance().startService(intent);
			} else if ("01".equals(RATIO_RESULT)) {
				// 显示让用户填写配方及温度信息
				Intent ratioSet = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application, not from an activity.
				ratioSet.setClass(MilkingApplication.getInstance(),
						MilkInitActivity.class);
				ratioSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ratioSet.putExtra("toast", true);
				MilkingApplication.getInstance()
					.startActivity(ratioSet);
			} else if ("02".equals(RATIO_RESULT)) {
				Toast.makeText(MilkingApplication.getInstance()
						.getApplicationContext(), MilkingApplication
						.getInstance().getResources()
						.getString(R.string.watertemp_error1),
						Toast.LENGTH_LONG).show();
				// 显示让用户填写配方及温度信息
				Intent ratioSet = new Intent();
				ratioSet.setClass(MilkingApplication.getInstance(),
						MilkInitActivity.class);
				ratioSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MilkingApplication.getInstance().startActivity(ratioSet);

			}
		} else if (first5Char.equalsIgnoreCase("24 81")) {
			// 上电桶状态
			if (data.length() < 14) {
				return;
			}
			// Bytes 2, 3 and 4 are three flags; as in the status reply, values other than 00 and
			// 01 leave them unchanged.
			String TANK_INST = data.substring(6, 8);
			if (TANK_INST.equals("01")) {
				MilkingApplication.getInstance().devStatwaterTank = true;
			} else if (TANK_INST.equals("00")) {
				MilkingApplication.getInstance().devStatwaterTank = false;
			}
			String MILK_INST = data.substring(9, 11);
			if (MILK_INST.equals("01")) {
				MilkingApplication.getInstance().devStatMilkTank = true;
			} else if (MILK_INST.equals("00")) {
				MilkingApplication.getInstance().devStatMilkTank = false;
			}
			String MIX_INST = data.substring(12, 14);
			if (MIX_INST.equals("01")) {
				MilkingApplication.getInstance().devStatMixedTank = true;
			} else if (MIX_INST.equals("00")) {
				MilkingApplication.getInstance().devStatMixedTank = false;
			}
			EventBus.getDefault().post(new DevStatusEvent());
		} else if (first5Char.equalsIgnoreCase("24 82")) {
			// 上电水量
			String WATER_VAL = data.substring(6, 8);
			// Only 00 and 01 change the flag, but DevStatusEvent is posted for any value.
			if (WATER_VAL.equals("01")) {
				MilkingApplication.getInstance().devStatwaterVolume = true;
			} else if (WATER_VAL.equals("00")) {
				MilkingApplication.getInstance().devStatwaterVolume = false;
			}
			EventBus.getDefault().post(new DevStatusEvent());
		} else if (first5Char.equalsIgnoreCase("24 83")) {
			// 当前水温
			int devWaterTemp = Integer.parseInt(data.substring(6, 8), 16);
			// The event is posted only when the temperature in byte 2 differs from the stored one.
			if (MilkingApplication.getInstance().devCurWaterTempreture != devWaterTemp) {
				MilkingApplication.getInstance().devCurWaterTempreture = devWaterTemp;
				EventBus.getDefault().post(new DevSetStatusEvent());
			}
		} else if (first5Char.equalsIgnoreCase("24 43")) {
			// 锁定设置结果
			String result = data.substring(6, 8);
			// 00 posts success and 01 failure; any other status posts nothing, so a waiting
			// listener hears no answer.
			if (result.equals("00")) {
				EventBus.getDefault().post(new LockSetAckEvent(true));
			} else if (result.equals("01")) {
				EventBus.getDefault().post(new LockSetAckEvent(false));
			}

		} else if (first5Char.equalsIgnoreCase("24 44")) {
			// 锁定状态查询结果
			if (data.length() < 14) {
				return;
			}
			// The lock flag defaults to true, so a status byte other than 00 is reported as
			// locked.
			boolean islock = true;
			String LOCK_STATUS = data.substring(6, 8);
			if (LOCK_STATUS.equals("01")) {
				islock = true;
			} else if (LOCK_STATUS.equals("00")) {
				islock = false;
			}

			// Bytes 3 and 4 give the lock time; 00 1E is 30.
			int locktime = Integer.parseInt(data.substring(9, 11)
					+ data.substring(12, 14), 16);
			EventBus.getDefault().post(new LockGetAckEvent(islock, locktime));
		} else if (first5Char.equalsIgnoreCase("24 41")) {

			// Byte 2: 01 shows the failure toast and posts false, 00 shows success and posts true,
			// anything else does nothing.
			String TIME_SET_STATUS = data.substring(6, 8);
			if (TIME_SET_STATUS.equals("01")) {
				Toast.makeText(
						MilkingApplication.getInstance()
								.getApplicationContext(),
						MilkingApplication.getInstance().getResources()
								.getString(R.string.time_set_failed),
						Toast.LENGTH_LONG).show();
				EventBus.getDefault().post(new TimeSetAckEvent(false));
			} else if (TIME_SET_STATUS.equals("00")) {
				Toast.makeText(
						MilkingApplication.getInstance()
								.getApplicationContext(),
						MilkingApplication.getInstance().getResources()
								.getString(R.string.time_set_success),
						Toast.LENGTH_LONG).show();
				EventBus.getDefault().post(new TimeSetAckEvent(true));
			}
		} else if (first5Char.equals("24 47")) {
			// 水量校准
			int num = (bdata.length - 6) / 5;
			// The reply length is read from the raw bytes: each entry takes five bytes starting at
			// byte 3, and six bytes lie outside the entries, so a 16-byte reply holds (16 - 6) / 5
			// = 2 entries.
			StringBuilder ask = new StringBuilder("");
			// If the length is not 6 plus a multiple of 5, the whole reply is reported as one
			// failure. The same happens when the status at byte 2 is 01.
			if ((bdata.length - 6) % 5 != 0) {
				ask.append(MilkingApplication.getInstance().getResources()
						.getString(R.string.water_calibration_failed) + "\n");
			} else {
				if ("01".equals(data.substring(6, 8))) {
					ask.append(MilkingApplication.getInstance().getResources()
							.getString(R.string.water_calibration_failed) + "\n");
				} else {
					// Entry i has its gear in bytes 5i+3 and 5i+4 and its result in byte 5i+5; for
					// two entries these are bytes 3, 4, 5 and 8, 9, 10.
					for (int i = 0; i < num; i++) {
						byte[] dangwei = new byte[2];
						dangwei[0] = bdata[i * 5 + 3];
						dangwei[1] = bdata[i * 5 + 4];
						// Only a result byte of 00 counts as success for that gear.
						boolean result = "00".equals(String.format("%02X",
								bdata[i * 5 + 5]));
						// Gears outside the ten labels from getDangwei add no line to the message.
						switch (BleUtils.bytesToInt(dangwei)) {
						case 60:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water60)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 70:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water70)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 80:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water80)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 90:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water90)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 100:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water100)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 120:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water120)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 150:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water150)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 180:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water180)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 210:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water210)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						case 240:
							ask.append(MilkingApplication.getInstance().getResources().getString(R.string.water240)
									+ (result ? MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_success)
											: MilkingApplication.getInstance().getResources().getString(R.string.water_calibration_failed)) + "\n");
							break;
						}
					}
				}
			}
			// The event is posted even when no line was added, carrying an empty string.
			EventBus.getDefault().post(
					new CalibrationACKEvent(ask.toString()));
		} else if (first5Char.equalsIgnoreCase("24 0f")) {
			// otareq返回
			String OTA_REQ = data.substring(6, 8);
			// Any status other than 00 posts OTAEvent(0); a 00 reply posts nothing here.
			if (!OTA_REQ.equals("00")) {
				EventBus.getDefault().post(new OTAEvent(0));
			}
		} else if (first5Char.equalsIgnoreCase("24 10")) {
			// otaque返回
			OTAManager.otaOrderParse(data);
		}
	}


	/**
	 * Packet payload: 0x10 0x01, the four-byte target address, then the packet bytes; the framed
	 * result goes straight to bleService.write.
	 */
	private void ota(byte[] ota) {
		byte[] aa = new byte[ota.length + 6];
		aa[0] = 0x10;
		aa[1] = 0x01;
		// Address is addr_start read as hex plus size times index; with "1000", size 64 and index
		// 1 it is 0x1040, laid out as 00 00 10 40.
		byte[] addr = BleUtils.hexStr2Bytes(Integer
				.toHexString((Integer.parseInt(addr_start, 16) + size * index)));
		if (addr.length > 3) {
			aa[2] = addr[0];
			aa[3] = addr[1];
			aa[4] = addr[2];
			aa[5] = addr[3];
		} else if (addr.length > 2) {
			aa[2] = 0x00;
			aa[3] = addr[0];
			aa[4] = addr[1];
			aa[5] = addr[2];
		} else if (addr.length > 1) {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = addr[0];
			aa[5] = addr[1];
		} else {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = 0x00;
			aa[5] = addr[0];
		}
		// Packet bytes start at offset 6, after the six header bytes.
		System.arraycopy(ota, 0, aa, 6, ota.length);
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		MilkingApplication.getInstance().bleService.write(BleUtils
				.hexStr2Bytes(lastResult));
	}

	/**
	 * Index equal to num returns the tail of length otaData.length % size, which is empty when the
	 * image divides evenly; an index above num makes System.arraycopy throw.
	 */
	private byte[] getOtaData(int index) throws Exception {
		byte[] aa;
		if (index == num) {
			// 最后一包
			aa = new byte[otaData.length % size];
			System.arraycopy(otaData, otaData.length - otaData.length % size,
					aa, 0, otaData.length % size);
		} else {
			// Full packets are copied from offset size × index; with size 64 packet 2 covers bytes
			// 128 to 191.
			aa = new byte[size];
			System.arraycopy(otaData, size * index, aa, 0, size);
		}
		return aa;

	}

	/**
	 * Payload 0x10 0x03, the fixed start address 0x24800 in bytes 2 to 5, the image length in
	 * bytes 6 to 9 and the first two bytes of the image's proof in bytes 10 and 11.
	 */
	private void otacrc() {
		byte[] aa = new byte[12];
		aa[0] = 0x10;
		aa[1] = 0x03;
		byte[] addr = BleUtils.hexStr2Bytes(Integer.toHexString(Integer
				.parseInt("24800", 16)));
		if (addr.length > 3) {
			aa[2] = addr[0];
			aa[3] = addr[1];
			aa[4] = addr[2];
			aa[5] = addr[3];
		} else if (addr.length > 2) {
			aa[2] = 0x00;
			aa[3] = addr[0];
			aa[4] = addr[1];
			aa[5] = addr[2];
		} else if (addr.length > 1) {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = addr[0];
			aa[5] = addr[1];
		} else {
			aa[2] = 0x00;
			aa[3] = 0x00;
			aa[4] = 0x00;
			aa[5] = addr[0];
		}
		// Image length uses the same right-aligned four-byte layout; 200 gives "c8" and is stored
		// as 00 00 00 C8.
		byte[] length = BleUtils.hexStr2Bytes(Integer
				.toHexString(otaData.length));
		if (length.length > 3) {
			aa[6] = length[0];
			aa[7] = length[1];
			aa[8] = length[2];
			aa[9] = length[3];
		} else if (length.length > 2) {
			aa[6] = 0x00;
			aa[7] = length[0];
			aa[8] = length[1];
			aa[9] = length[2];
		} else if (length.length > 1) {
			aa[6] = 0x00;
			aa[7] = 0x00;
			aa[8] = length[0];
			aa[9] = length[1];
		} else {
			aa[6] = 0x00;
			aa[7] = 0x00;
			aa[8] = 0x00;
			aa[9] = length[0];
		}
		// The proof here is over the whole image, not the frame; the frame's own proof is computed
		// after it is placed.
		byte[] crc = mBleDPData.proof(otaData);
		aa[10] = crc[0];
		aa[11] = crc[1];

		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		MilkingApplication.getInstance().bleService.write(BleUtils
				.hexStr2Bytes(lastResult));
	}

	/**
	 * Two-byte payload 0x10 0x04, framed like the others and written straight to bleService.
	 */
	private void otaexit() {
		byte[] aa = new byte[2];
		aa[0] = 0x10;
		aa[1] = 0x04;
		byte[] cc = mBleDPData.proof(aa);
		aa = mBleDPData.dataturn(aa);
		cc = mBleDPData.dataturn(cc);
		String aaStr = BleUtils.bytesToHexString(aa);
		String ccStr = BleUtils.bytesToHexString(cc);
		final String lastResult = "24" + aaStr + ccStr + "2a";
		MilkingApplication.getInstance().bleService.write(BleUtils
				.hexStr2Bytes(lastResult));
	}
}
