/*
 * Builds the byte frames the app sends to a BLE device and decodes the device's replies. Each
 * builder puts a command code in the first byte of a small content array and computes a check
 * value with codec.proof. It passes both through codec.dataturn and wraps them as 0x24, content,
 * check, 0x2A. Most builders return the frame to the caller, but the OTA helpers write it through
 * MilkingApplication's bleConnection themselves. parse reads each reply's second byte and then
 * updates shared application fields, posts EventBus events, or starts services and activities.
 * Firmware upload advances one chunk per "24 10" reply.
 */
package com.alroren.milking.ble.protocol;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alroren.milking.AppConfig;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ble.BleUtils;
import com.alroren.milking.model.Bmobpojo.OTAResult;
import com.alroren.milking.model.eventpojo.ActiveAskEvent;
import com.alroren.milking.model.eventpojo.ActiveDevEvent;
import com.alroren.milking.model.eventpojo.BindDevEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevSetStatusEvent;
import com.alroren.milking.model.eventpojo.DevStatusEvent;
import com.alroren.milking.model.eventpojo.OTAEndEvent;
import com.alroren.milking.model.eventpojo.OTAEvent;
import com.alroren.milking.model.eventpojo.UpdateChargeInfoEvent;
import com.alroren.milking.service.ChargetoDevService;
import com.alroren.milking.service.StoreDataService;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.RatioSetActivity;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.utils.DateTimeUtils;

import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * Besides the stateless frame builders, the class keeps one firmware transfer's state in payload,
 * baseAddress, packetSize, packetCount and packetIndex. The OTA helpers and the "24 00", "24 10"
 * branches of parse all read and change that state. Running a second transfer on the same instance
 * overwrites the first.
 */
public class BleCommandBuilder implements DeviceCommands {
	private DollarStarFrameCodec codec;
	/**
	 * Firmware image for the current OTA transfer. It is set by getOTAreqData or getOTAqueteData
	 * and sliced by getOtaChunk.
	 */
	byte[] payload;
	/**
	 * Hex text of the first packet address. sendOtaPacket parses it on every packet, so it must be
	 * set by getOTAreqData before any packet is sent; Integer.parseInt(null) throws
	 * NumberFormatException.
	 */
	String baseAddress;
	/**
	 * Bytes per OTA chunk. It starts at 64 and is replaced only when a caller passes a positive
	 * size, so a size of zero or less keeps the previous value.
	 */
	int packetSize;
	/**
	 * Number of full chunks, from integer division: a 200-byte image with 64-byte chunks gives 3.
	 * Any remainder is sent as one extra short chunk at index packetCount.
	 */
	int packetCount;
	/**
	 * Index of the chunk currently sent and awaiting its acknowledgement. parse increments it only
	 * on a success reply.
	 */
	int packetIndex;

	/**
	 * The default chunk size of 64 applies until an OTA call passes a positive size.
	 */
	public BleCommandBuilder() {
		codec = new DollarStarFrameCodec();
		packetSize = 64;
	}

	/**
	 * Sends the 12-byte 0x10 0x03 frame once every chunk has been acknowledged. Bytes 2-5 hold a
	 * fixed address that does not depend on the baseAddress field. Bytes 6-9 hold the image length
	 * as a big-endian field. Bytes 10-11 hold the first two bytes of codec.proof over the whole
	 * image. The frame is written straight to the connection, not returned.
	 */
	private void sendOtaHeader() {
		byte[] baddressbytearry = null;
		String fileSizeHex;
		byte[] fileSizebytearry;
		String contentstr = "";
		byte[] content = new byte[12];
		content[0] = 0x10;
		content[1] = 0x03;
		// The constant is parsed as hex and turned back into hex text, so baseAddr gets the same
		// digits. Only the byte split below decides where they land in bytes 2-5.
		int baddress = Integer.parseInt("24800", 16);
		String baseAddr = Integer.toHexString(baddress);
		baddressbytearry = BleUtils.hexStr2Bytes(baseAddr);
		// This right-aligns the address in a four-byte field with leading zero bytes: a two-byte
		// result fills bytes 4-5 and sets 2-3 to zero. When four or more bytes come back, the
		// first four are copied.
		if (baddressbytearry.length > 3) {
			content[2] = baddressbytearry[0];
			content[3] = baddressbytearry[1];
			content[4] = baddressbytearry[2];
			content[5] = baddressbytearry[3];
		} else if (baddressbytearry.length > 2) {
			content[2] = 0;
			content[3] = baddressbytearry[0];
			content[4] = baddressbytearry[1];
			content[5] = baddressbytearry[2];
		} else if (baddressbytearry.length > 1) {
			content[2] = 0;
			content[3] = 0;
			content[4] = baddressbytearry[0];
			content[5] = baddressbytearry[1];
		} else {
			content[2] = 0;
			content[3] = 0;
			content[4] = 0;
			content[5] = baddressbytearry[0];
		}
		// The image length goes into bytes 6-9 the same way. For example, 200 bytes gives "c8",
		// one byte, so bytes 6-8 are zero and byte 9 is 0xC8.
		fileSizeHex = Integer.toHexString(payload.length);
		fileSizebytearry = BleUtils.hexStr2Bytes(fileSizeHex);
		if (fileSizebytearry.length > 3) {
			content[6] = fileSizebytearry[0];
			content[7] = fileSizebytearry[1];
			content[8] = fileSizebytearry[2];
			content[9] = fileSizebytearry[3];
		} else if (fileSizebytearry.length > 2) {
			content[6] = 0;
			content[7] = fileSizebytearry[0];
			content[8] = fileSizebytearry[1];
			content[9] = fileSizebytearry[2];
		} else if (fileSizebytearry.length > 1) {
			content[6] = 0;
			content[7] = 0;
			content[8] = fileSizebytearry[0];
			content[9] = fileSizebytearry[1];
		} else {
			content[6] = 0;
			content[7] = 0;
			content[8] = 0;
			content[9] = fileSizebytearry[0];

		}
		// The check value of the whole image lets the device compare it with what it stored. Only
		// its first two bytes are sent, so codec.proof must return at least two.
		byte[] payloadproof = codec.proof(payload);
		content[10] = payloadproof[0];
		content[11] = payloadproof[1];

		// The frame's own check value is taken over the unturned content, and only then are both
		// arrays passed through dataturn. Keep this order: every builder here follows it.
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		MilkingApplication.getInstance().bleConnection.write(BleUtils.hexStr2Bytes(contentstr));
	}

	/**
	 * Writes one data chunk as 0x10 0x01, a four-byte target address, then the chunk bytes, so the
	 * content is six bytes longer than the chunk. The address is baseAddress plus packetSize times
	 * packetIndex. For example, base "8000", size 64 and index 2 give 0x8000 + 128 = 0x8080.
	 */
	private void sendOtaPacket(byte[] data) {
		byte[] packet = data;
		byte[] daddressbytearry = null;
		byte[] content = null;
		String contentstr = "";
		content = new byte[packet.length + 6];
		content[0] = 0x10;
		content[1] = 0x01;
		int addrdec = Integer.parseInt(baseAddress, 16);
		// Uses the chunk size and index as they are at call time. A resend after a failure reply
		// therefore targets the same address, because packetIndex has not moved.
		int offsetaddrdec = addrdec + packetSize * packetIndex;
		String offsetaddrHex = Integer.toHexString(offsetaddrdec);
		daddressbytearry = BleUtils.hexStr2Bytes(offsetaddrHex);
		// The address is right-aligned into bytes 2-5 with leading zeros, the same layout as the
		// header's address field.
		if (daddressbytearry.length > 3) {
			content[2] = daddressbytearry[0];
			content[3] = daddressbytearry[1];
			content[4] = daddressbytearry[2];
			content[5] = daddressbytearry[3];
		} else if (daddressbytearry.length > 2) {
			content[2] = 0;
			content[3] = daddressbytearry[0];
			content[4] = daddressbytearry[1];
			content[5] = daddressbytearry[2];
		} else if (daddressbytearry.length > 1) {
			content[2] = 0;
			content[3] = 0;
			content[4] = daddressbytearry[0];
			content[5] = daddressbytearry[1];
		} else {
			content[2] = 0;
			content[3] = 0;
			content[4] = 0;
			content[5] = daddressbytearry[0];
		}
		System.arraycopy(packet, 0, content, 6, packet.length);
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		MilkingApplication.getInstance().bleConnection.write(BleUtils.hexStr2Bytes(contentstr));
	}

	/**
	 * Returns a full packetSize slice at offset packetIndex * packetSize, or the tail remainder
	 * when the index equals packetCount. For example, a 200-byte image at 64 bytes per chunk gives
	 * index 3 the last 8 bytes from offset 192. An image shorter than one chunk has packetCount 0,
	 * so index 0 already returns the whole image as the tail. With no remainder, index packetCount
	 * would give an empty array, and parse avoids asking for it.
	 */
	private byte[] getOtaChunk(int packetIndex) {
		byte[] packet = null;
		if (packetIndex == packetCount) {
			packet = new byte[payload.length % packetSize];
			System.arraycopy(payload, payload.length - (payload.length % packetSize), packet, 0,
					(payload.length % packetSize));
		} else {
			packet = new byte[packetSize];
			System.arraycopy(payload, packetIndex * packetSize, packet, 0, packetSize);
		}
		return packet;
	}

	/**
	 * Sends the two-byte 0x10 0x04 frame. parse calls it only after the device reports a
	 * successful result in a "24 10" status "03" reply.
	 */
	private void sendOtaFinish() {
		String contentstr = "";
		byte[] content = new byte[2];
		content[0] = 0x10;
		content[1] = 0x04;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		MilkingApplication.getInstance().bleConnection.write(BleUtils.hexStr2Bytes(contentstr));
	}

	@Override
	public byte[] getChargeData(int noteid, long timeStamp, long code, String pass) {
		String contentstr = "";
		byte[] timeStampbytearry = null;
		byte[] codebytearry = null;
		byte[] content = new byte[26];
		content[0] = 0x04;
		String noteidbcd = String.valueOf(noteid).length() < 2 ? "0" + String.valueOf(noteid) : String
				.valueOf(noteid);
		content[1] = BleUtils.getBCD(noteidbcd.charAt(0), noteidbcd.charAt(1));
		// Long.toHexString can give up to 16 digits. When the decoded array has more than four
		// bytes, only its first four are copied.
		String timeStampStr = Long.toHexString(timeStamp);
		timeStampbytearry = BleUtils.hexStr2Bytes(timeStampStr);
		if (timeStampbytearry.length > 3) {
			content[2] = timeStampbytearry[0];
			content[3] = timeStampbytearry[1];
			content[4] = timeStampbytearry[2];
			content[5] = timeStampbytearry[3];
		} else if (timeStampbytearry.length > 2) {
			content[2] = 0;
			content[3] = timeStampbytearry[0];
			content[4] = timeStampbytearry[1];
			content[5] = timeStampbytearry[2];
		} else if (timeStampbytearry.length > 1) {
			content[2] = 0;
			content[3] = 0;
			content[4] = timeStampbytearry[0];
			content[5] = timeStampbytearry[1];

		} else {
			content[2] = 0;
			content[3] = 0;
			content[4] = 0;
			content[5] = timeStampbytearry[0];

		}
		String codeStr = Long.toHexString(code);
		codebytearry = BleUtils.hexStr2Bytes(codeStr);
		if (codebytearry.length > 3) {
			content[6] = codebytearry[0];
			content[7] = codebytearry[1];
			content[8] = codebytearry[2];
			content[9] = codebytearry[3];
		} else if (codebytearry.length > 2) {
			content[6] = 0;
			content[7] = codebytearry[0];
			content[8] = codebytearry[1];
			content[9] = codebytearry[2];
		} else if (codebytearry.length > 1) {
			content[6] = 0;
			content[7] = 0;
			content[8] = codebytearry[0];
			content[9] = codebytearry[1];
		} else {
			content[6] = 0;
			content[7] = 0;
			content[8] = 0;
			content[9] = codebytearry[0];
		}
		// pass must decode to at least 16 bytes or System.arraycopy throws
		// IndexOutOfBoundsException. Bytes after the sixteenth are ignored.
		byte[] passbyte = BleUtils.hexStr2Bytes(pass);
		System.arraycopy(passbyte, 0, content, 10, 16);

		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getCreatLinkData() {
		String contentstr = "";
		byte[] content = new byte[1];
		content[0] = 0x03;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public String[] getDangwei() {
		String[] dangweiList = new String[] { "60ml", "70ml", "80ml", "90ml", "100ml", "120ml", "150ml", "180ml",
				"210ml", "240ml" };
		return dangweiList;
	}

	@Override
	public byte[] getMilkData(String noteCode) {
		String contentstr = "";
		int drinkNum = 60;
		try {
			drinkNum = Integer.parseInt(noteCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] content = new byte[3];
		content[0] = 0x21;
		String s = Integer.toHexString(drinkNum);
		byte[] content_d = BleUtils.hexStr2Bytes(s);
		if (content_d.length > 1) {
			content[1] = content_d[0];
			content[2] = content_d[1];
		} else {
			content[1] = 0;
			content[2] = content_d[0];
		}
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	/**
	 * Produces the same single-byte 0x25 frame as getMilknoteData. It is not an interface
	 * override, so callers holding only the interface type cannot reach it.
	 */
	public byte[] getMilkNoteData() {
		String contentstr = "";
		byte[] content = new byte[1];
		content[0] = 0x25;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getMilknoteData() {
		String contentstr = "";
		byte[] content = new byte[1];
		content[0] = 0x25;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getNoteAskData(int noteid) {
		String contentstr = "";
		byte[] content = new byte[4];
		content[0] = 0x26;
		String s = Integer.toHexString(noteid);
		byte[] content_d = BleUtils.hexStr2Bytes(s);
		if (content_d.length > 1) {
			content[1] = content_d[0];
			content[2] = content_d[1];
		} else {
			content[1] = 0;
			content[2] = content_d[0];
		}
		content[3] = 0;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	/**
	 * Starts a chunk transfer at chunk 0 with no request frame. It writes the first chunk right
	 * away and relies on baseAddress already set by getOTAreqData. Later chunks are driven by "24
	 * 10" replies in parse.
	 */
	public void getOTAqueteData(byte[] ota, int size) {
		payload = ota;
		if (size > 0) {
			packetSize = size;
		}
		// Recomputed here because the image or chunk size may have changed since the last request.
		packetCount = payload.length / packetSize;
		packetIndex = 0;

		byte[] packet = getOtaChunk(packetIndex);
		sendOtaPacket(packet);
	}

	/**
	 * Stores the image, the packet base address and, if positive, the chunk size, and returns the
	 * 0x0F request frame for the caller to write. Sending starts later, when the device's "24 10"
	 * status "00" reply reaches parse. Any "24 0F" status other than "00" is reported as
	 * OTAEvent(0).
	 */
	public byte[] getOTAreqData(byte[] ota, int size, String baseAddress) {
		payload = ota;
		this.baseAddress = baseAddress;
		if (size > 0) {
			packetSize = size;
		}
		String contentstr = "";
		byte[] content = new byte[1];
		content[0] = 0x0F;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getOneKeyAskData(int noteid) {
		String contentstr = "";
		byte[] content = new byte[4];
		content[0] = 0x24;
		String s = Integer.toHexString(noteid);
		byte[] content_d = BleUtils.hexStr2Bytes(s);
		if (content_d.length > 1) {
			content[1] = content_d[0];
			content[2] = content_d[1];
		} else {
			content[1] = 0;
			content[2] = content_d[0];
		}
		content[3] = 0;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getRatioData() {
		String contentstr = "";
		float ratioWater = 0;
		String ratioWateristr = AppConfig.defaultRatioWater + "";
		String ratioMilkstr = AppConfig.defaultRatioMilk + "";
		String waterTempstr = AppConfig.defaultWaterTemp + "";
		if (MilkingApplication.getInstance().milkinfo != null) {
			if (!Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
				ratioMilkstr = MilkingApplication.getInstance().milkinfo.userRatio.ratioMilk + "";
				waterTempstr = MilkingApplication.getInstance().milkinfo.userRatio.waterTemp + "";
				ratioWateristr = MilkingApplication.getInstance().milkinfo.userRatio.ratioWater + "";
			} else {
				ratioMilkstr = MilkingApplication.getInstance().milkinfo.ratioMilk + "";
				waterTempstr = MilkingApplication.getInstance().milkinfo.waterTemp + "";
				ratioWateristr = MilkingApplication.getInstance().milkinfo.ratioWater + "";
			}
		}
		// The water value must be integer text here, because a string like "100.0" makes
		// Integer.parseInt throw NumberFormatException.
		int ratioWaterTemp = Integer.parseInt(ratioWateristr);
		ratioWater = Float.parseFloat(ratioMilkstr) / ratioWaterTemp;
		// Accepts ratios from 0.117 up to but not including 0.175. For example, 15 / 100 = 0.15
		// passes, while 20 / 100 = 0.2 opens RatioSetActivity with a "toast" extra.
		if (ratioWater >= 0.175 || ratioWater < 0.117) {
			Intent intent = new Intent();
			intent.setClass(MilkingApplication.getInstance().getApplicationContext(), RatioSetActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("toast", true);
			MilkingApplication.getInstance().startActivity(intent);
			return null;
		}
		int waterTemp = Integer.parseInt(waterTempstr);
		// Only the first decoded byte of the temperature is sent, in byte 7, so the value is
		// expected to fit one byte.
		byte[] waterTempBytes = BleUtils.hexStr2Bytes(Integer.toHexString(waterTemp));
		ratioWater = Float.parseFloat(ratioMilkstr) / Float.parseFloat(ratioWateristr);
		// The ratio is truncated to an integer after scaling: 0.15 becomes 1500 (0x5DC), whose
		// bytes fill content[1] and content[2].
		byte[] ratioWaterBytes = BleUtils.hexStr2Bytes(Integer.toHexString((int) (ratioWater * 10000)));
		long ds = new Date().getTime();
		// Whole seconds since the epoch, cast to int. The same value fills bytes 3-6 and again
		// bytes 8-11 below.
		byte[] timeBytes = BleUtils.hexStr2Bytes(Integer.toHexString((int) (ds / 1000)));
		byte[] content = new byte[12];
		content[0] = 0x33;
		if (ratioWaterBytes.length > 1) {
			content[1] = ratioWaterBytes[0];
			content[2] = ratioWaterBytes[1];
		} else {
			content[1] = 0;
			content[2] = ratioWaterBytes[0];
		}
		if (timeBytes.length > 3) {
			content[3] = timeBytes[0];
			content[4] = timeBytes[1];
			content[5] = timeBytes[2];
			content[6] = timeBytes[3];
		} else if (timeBytes.length > 2) {
			content[3] = 0;
			content[4] = timeBytes[0];
			content[5] = timeBytes[1];
			content[6] = timeBytes[2];
		} else if (timeBytes.length > 1) {
			content[3] = 0;
			content[4] = 0;
			content[5] = timeBytes[0];
			content[6] = timeBytes[1];
		} else {
			content[3] = 0;
			content[4] = 0;
			content[5] = 0;
			content[6] = timeBytes[0];
		}
		content[7] = waterTempBytes[0];
		// A second copy of the same seconds value, with the same right-aligned four-byte layout as
		// bytes 3-6.
		if (timeBytes.length > 3) {
			content[8] = timeBytes[0];
			content[9] = timeBytes[1];
			content[10] = timeBytes[2];
			content[11] = timeBytes[3];
		} else if (timeBytes.length > 2) {
			content[8] = 0;
			content[9] = timeBytes[0];
			content[10] = timeBytes[1];
			content[11] = timeBytes[2];
		} else if (timeBytes.length > 1) {
			content[8] = 0;
			content[9] = 0;
			content[10] = timeBytes[0];
			content[11] = timeBytes[1];
		} else {
			content[8] = 0;
			content[9] = 0;
			content[10] = 0;
			content[11] = timeBytes[0];
		}

		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getSysActiveData(int noteid, String pass) {
		String contentstr = "";
		byte[] content = new byte[18];
		content[0] = 0x02;
		String noteidbcd = String.valueOf(noteid).length() < 2 ? "0" + String.valueOf(noteid) : String
				.valueOf(noteid);
		content[1] = BleUtils.getBCD(noteidbcd.charAt(0), noteidbcd.charAt(1));
		byte[] passbyte = BleUtils.hexStr2Bytes(pass);
		System.arraycopy(passbyte, 0, content, 2, 16);

		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getSysStatusData() {
		String contentstr = "";
		byte[] content = new byte[1];
		content[0] = 0x03;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getTimeData() {
		String contentstr = "";
		byte[] content = new byte[5];
		content[0] = 0x41;
		long ds = new Date().getTime();
		String s = Integer.toHexString((int) (ds / 1000));
		byte[] content_d = BleUtils.hexStr2Bytes(s);
		if (content_d.length > 3) {
			content[1] = content_d[0];
			content[2] = content_d[1];
			content[3] = content_d[2];
			content[4] = content_d[3];
		} else if (content_d.length > 2) {
			content[1] = 0;
			content[2] = content_d[0];
			content[3] = content_d[1];
			content[4] = content_d[2];
		} else if (content_d.length > 1) {
			content[1] = 0;
			content[2] = 0;
			content[3] = content_d[0];
			content[4] = content_d[1];
		} else {
			content[1] = 0;
			content[2] = 0;
			content[3] = 0;
			content[4] = content_d[0];
		}
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getTimeData(long ds) {
		String contentstr = "";
		byte[] content = new byte[5];
		content[0] = 0x41;
		String s = Integer.toHexString((int) (ds / 1000));
		byte[] content_d = BleUtils.hexStr2Bytes(s);
		if (content_d.length > 3) {
			content[1] = content_d[0];
			content[2] = content_d[1];
			content[3] = content_d[2];
			content[4] = content_d[3];
		} else if (content_d.length > 2) {
			content[1] = 0;
			content[2] = content_d[0];
			content[3] = content_d[1];
			content[4] = content_d[2];
		} else if (content_d.length > 1) {
			content[1] = 0;
			content[2] = 0;
			content[3] = content_d[0];
			content[4] = content_d[1];
		} else {
			content[1] = 0;
			content[2] = 0;
			content[3] = 0;
			content[4] = content_d[0];
		}
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public byte[] getVersionData() {
		String contentstr = "";
		byte[] content = new byte[1];
		content[0] = 1;
		byte[] proof = codec.proof(content);
		content = codec.dataturn(content);
		proof = codec.dataturn(proof);
		contentstr = "24" + BleUtils.bytesToHexString(content) + BleUtils.bytesToHexString(proof) + "2a";
		return BleUtils.hexStr2Bytes(contentstr);
	}

	@Override
	public synchronized void parse(byte[] data) {
		if (!codec.isproof(data)) {
			return;
		}
		StringBuilder stringBuilder = new StringBuilder(data.length);
		// Each byte becomes two uppercase hex digits and a space, so byte k starts at character
		// 3k. All offsets below follow this rule, for example byte 2 is substring(6, 8).
		for (byte byteChar : data)
			stringBuilder.append(String.format("%02X ", byteChar));

		String ordernew = stringBuilder.toString();
		if (ordernew != null) {
			Log.d("Ble To Parse Order", ordernew);
			// At least eight characters guarantees bytes 0 to 2, so every branch may read byte 2
			// without its own length check.
			if (ordernew.length() >= 8 && ordernew.startsWith("24")) {
				// The first five characters hold the start byte and the command byte, such as "24
				// 01". equalsIgnoreCase lets lowercase constants like "24 0f" match the uppercase
				// text.
				String ordernew_subsub = ordernew.substring(0, 5);
				if (ordernew_subsub.equalsIgnoreCase("24 00")) { // 错误应答
					Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "通信错误", Toast.LENGTH_LONG).show();
					// If the failed command was the OTA data command 0x10, the current chunk is
					// resent at the same index. Other failed commands only show the toast.
					String command = ordernew.substring(6, 8);
					if ("10".equals(command)) {
						byte[] packet = getOtaChunk(packetIndex);
						sendOtaPacket(packet);
					}
				} else if (ordernew_subsub.equalsIgnoreCase("24 01")) { // 获取固件信息应答
					// 173 characters covers bytes 0 to 57, the last byte of the key read below.
					if (ordernew.length() < 173) {
						return;
					}
					// Cleared before the status byte is read; only status "01" sets it true again,
					// so status "00" leaves charge mode off.
					MilkingApplication.getInstance().bleConnection.chargeMode = false;
					String softwareversion = Integer.parseInt(ordernew.substring(6, 8), 16) + "."
							+ Integer.parseInt(ordernew.substring(9, 11), 16) + "."
							+ Integer.parseInt(ordernew.substring(12, 14), 16) + "."
							+ Integer.parseInt(ordernew.substring(15, 17), 16);
					String hardwareversion = Integer.parseInt(ordernew.substring(18, 20), 16) + "."
							+ Integer.parseInt(ordernew.substring(21, 23), 16) + "."
							+ Integer.parseInt(ordernew.substring(24, 26), 16);
					String bootversion = Integer.parseInt(ordernew.substring(27, 29), 16) + "."
							+ Integer.parseInt(ordernew.substring(30, 32), 16) + "."
							+ Integer.parseInt(ordernew.substring(33, 35), 16);
					MilkingApplication.getInstance().bleConnection.softwareVersion = softwareversion;
					MilkingApplication.getInstance().bleConnection.hardwareVersion = hardwareversion;
					MilkingApplication.getInstance().bleConnection.bootVersion = bootversion;
					char[] tempchar = new char[13];
					// Bytes 13 to 25 become 13 characters, one per byte value.
					for (int i = 0; i < 13; i++) {
						tempchar[i] = (char) Integer.parseInt(ordernew.substring(39 + 3 * i, 41 + 3 * i), 16);
					}
					String devname = "";
					for (int i = 0; i < 13; i++) {
						devname = devname + tempchar[i];
					}
					// Bytes 26-41 and 42-57 are each stripped of spaces, giving 32-digit hex
					// strings.
					String devpass = ordernew.substring(78, 125).replace(" ", "");
					String randkey = ordernew.substring(126, 173).replace(" ", "");
					MilkingApplication.getInstance().bleConnection.devName = devname;
					MilkingApplication.getInstance().bleConnection.randKey = randkey;
					MilkingApplication.getInstance().bleConnection.devPass = devpass;
					String status = ordernew.substring(36, 38);
					if (status.equals("00")) { // 未激活
						EventBus.getDefault().post(new ActiveDevEvent());
					} else if (status.equals("01")) {// 已激活，未绑定
						MilkingApplication.getInstance().bleConnection.chargeMode = true;
						// If a link was requested while this reply was pending, the service is
						// asked to send the link frame and bleMode becomes 2. The flag is cleared
						// so that the next version reply posts BindDevEvent instead.
						if (MilkingApplication.getInstance().bleConnection.createLinkPending) {
							MilkingApplication.getInstance().bleMode = 2;
							Intent intent = new Intent();
							intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.creatLink.value);
							intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
							MilkingApplication.getInstance().startService(intent);
							MilkingApplication.getInstance().bleConnection.createLinkPending = false;
						} else {
							EventBus.getDefault().post(new BindDevEvent());
						}
					} else if (status.equals("02")) { // 已绑定
						MilkingApplication.getInstance().bleConnection.chargeMode = false;
						if (MilkingApplication.getInstance().bleConnection.createLinkPending) {
							MilkingApplication.getInstance().bleMode = 2;
							Intent intent = new Intent();
							intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.creatLink.value);
							intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
							MilkingApplication.getInstance().startService(intent);
							MilkingApplication.getInstance().bleConnection.createLinkPending = false;
						} else {
							EventBus.getDefault().post(new BindDevEvent());
						}
					}
				} else if (ordernew_subsub.equalsIgnoreCase("24 38")) { // 重试次数应答
					// The retry count is the single byte 2, so the range is 0-255.
					// DevSetStatusEvent is posted even when the value is unchanged.
					String retrytimestr = ordernew.substring(6, 8);
					int tempcount = Integer.parseInt(retrytimestr, 16);
					MilkingApplication.getInstance().retryCount = tempcount;
					EventBus.getDefault().post(new DevSetStatusEvent());
				} else if (ordernew_subsub.equalsIgnoreCase("24 3A")) { // 向下连接写入数量应答
					if (ordernew.length() < 11) {
						return;
					}
					// The write count is bytes 2-3 as one big-endian number; the length check
					// guarantees byte 3.
					String writecountstr = ordernew.substring(6, 8) + ordernew.substring(9, 11);
					int tempcount = Integer.parseInt(writecountstr, 16);
					MilkingApplication.getInstance().writeCount = tempcount;
					EventBus.getDefault().post(new DevSetStatusEvent());
				} else if (ordernew_subsub.equalsIgnoreCase("24 02")) { // 激活询问应答
					// Statuses "00", "01" and "02" map to 0, 1 and 2; any other value is reported
					// as -1.
					String status = ordernew.substring(6, 8);
					if (status.equals("00")) {
						EventBus.getDefault().post(new ActiveAskEvent(0));
					} else if (status.equals("01")) {
						EventBus.getDefault().post(new ActiveAskEvent(1));
					} else if (status.equals("02")) {
						EventBus.getDefault().post(new ActiveAskEvent(2));
					} else {
						EventBus.getDefault().post(new ActiveAskEvent(-1));
					}
				} else if (ordernew_subsub.equalsIgnoreCase("24 04")) { // 时间服务询问应答
					// The service is started with the chargeask type on every such reply. The
					// charge info event is posted only while in charge mode.
					if (MilkingApplication.getInstance().bleConnection.chargeMode) {
						EventBus.getDefault().post(new UpdateChargeInfoEvent());
					}
					Intent intent = new Intent();
					intent.putExtra("chargeType", ChargetoDevService.ChargeType.chargeask.value);
					intent.setClass(MilkingApplication.getInstance().getApplicationContext(), ChargetoDevService.class);
					MilkingApplication.getInstance().startService(intent);
				} else if (ordernew_subsub.equalsIgnoreCase("24 03")) { // 状态询问应答
					// 95 characters covers bytes 0 to 31, the last byte of the four-byte water
					// counter.
					if (ordernew.length() < 95) {
						return;
					}
					MilkingApplication.getInstance().bleConnection.awaitingStatus = false;
					MilkingApplication.getInstance().bleConnection.connected = true;
					EventBus.getDefault().post(new DevConnectedEvent());
					// The retry count is byte 8, the write count bytes 13-14 and the error count
					// byte 27. The event fires only when at least one of the three differs from
					// the stored values.
					String retrycountstr = ordernew.substring(24, 26);
					String writecountstr = ordernew.substring(39, 41) + ordernew.substring(42, 44);
					String errorcountstr = ordernew.substring(81, 83);
					int tempcount = 0;
					tempcount = Integer.parseInt(retrycountstr, 16);
					int tempwrite = 0;
					tempwrite = Integer.parseInt(writecountstr, 16);
					int temperror = 0;
					temperror = Integer.parseInt(errorcountstr, 16);
					if (MilkingApplication.getInstance().errorCount != temperror
							|| MilkingApplication.getInstance().writeCount != tempwrite
							|| MilkingApplication.getInstance().retryCount != tempcount) {
						MilkingApplication.getInstance().errorCount = temperror;
						MilkingApplication.getInstance().writeCount = tempwrite;
						MilkingApplication.getInstance().retryCount = tempcount;
						EventBus.getDefault().post(new DevSetStatusEvent());
					}

					// Bytes 23 to 26 are flags. "01" sets a flag, "00" clears it, and any other
					// value leaves it as it was.
					String nbm_status = ordernew.substring(69, 71);
					if (nbm_status.equals("01")) {
						MilkingApplication.getInstance().bleScanning = true;
					} else if (nbm_status.equals("00")) {
						MilkingApplication.getInstance().bleScanning = false;
					}
					String bmnb_status = ordernew.substring(72, 74);
					if (bmnb_status.equals("01")) {
						MilkingApplication.getInstance().bleReady = true;
					} else if (bmnb_status.equals("00")) {
						MilkingApplication.getInstance().bleReady = false;
					}
					String btseng_status = ordernew.substring(75, 77);
					if (btseng_status.equals("01")) {
						MilkingApplication.getInstance().bleStarted = true;
					} else if (btseng_status.equals("00")) {
						MilkingApplication.getInstance().bleStarted = false;
					}
					String devconnect_status = ordernew.substring(78, 80);
					if (devconnect_status.equals("01")) {
						MilkingApplication.getInstance().bleConnecting = true;
					} else if (devconnect_status.equals("00")) {
						MilkingApplication.getInstance().bleConnecting = false;
					}
					EventBus.getDefault().post(new DevStatusEvent());
					// Bytes 28-31 form a big-endian count that is added to, not stored in,
					// usedWater. Each status reply therefore increases the total by the amount it
					// reports.
					String chargestr = ordernew.substring(84, 86) + ordernew.substring(87, 89)
							+ ordernew.substring(90, 92) + ordernew.substring(93, 95);
					int tempcharge = 0;
					tempcharge = Integer.parseInt(chargestr, 16);
					MilkingApplication.getInstance().bleConnection.usedWater = MilkingApplication.getInstance().bleConnection.usedWater
							+ tempcharge;
					if (MilkingApplication.getInstance().bleConnection.chargeMode) {
						EventBus.getDefault().post(new UpdateChargeInfoEvent());
					}
					if (MilkingApplication.getInstance().bleConnection.chargeMode) {
						Intent intent = new Intent();
						intent.putExtra("chargeType", ChargetoDevService.ChargeType.charge.value);
						intent.setClass(MilkingApplication.getInstance().getApplicationContext(),
								ChargetoDevService.class);
						MilkingApplication.getInstance().startService(intent);
					}
					// Every status reply ends by asking the write service for getNote, whatever
					// the charge mode.
					Intent intent = new Intent();
					intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.getNote.value);
					intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
					MilkingApplication.getInstance().startService(intent);
				} else if (ordernew_subsub.equalsIgnoreCase("24 21")) { // 冲奶开始应答
					// Status "00" to "04" each show a fixed message. Other values are ignored
					// without feedback.
					String stateStr = ordernew.substring(6, 8);
					if ("00".equals(stateStr)) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "冲奶完成",
								Toast.LENGTH_LONG).show();
					} else if ("01".equals(stateStr)) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "无该档位",
								Toast.LENGTH_LONG).show();
					} else if ("02".equals(stateStr)) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "安装错误",
								Toast.LENGTH_LONG).show();
					} else if ("03".equals(stateStr)) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "水量低",
								Toast.LENGTH_LONG).show();
					} else if ("04".equals(stateStr)) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "水温异常",
								Toast.LENGTH_LONG).show();
					}
				} else if (ordernew_subsub.equalsIgnoreCase("24 24")) { // 一键奶询问应答
					// 29 characters covers bytes 0 to 9: the id in bytes 2-3, water in 4-5 and
					// time in 6-9.
					if (ordernew.length() < 29) {
						return;
					}
					String waterstr = ordernew.substring(12, 14) + " " + ordernew.substring(15, 17);
					int waterint = 0;
					waterint = Integer.parseInt(waterstr.replace(" ", ""), 16);
					String timestr = ordernew.substring(18, 20) + ordernew.substring(21, 23)
							+ ordernew.substring(24, 26) + ordernew.substring(27, 29);
					// Appending "000" to the decimal seconds multiplies them by 1000 to get
					// milliseconds: 100 seconds becomes 100000 ms.
					long timeint = Long.parseLong(timestr.replace(" ", ""), 16);
					timeint = Long.parseLong(timeint + "000");
					Date tempdate = new Date(timeint);
					Intent intent = new Intent();
					intent.putExtra("id",
							Integer.parseInt((ordernew.substring(6, 8) + ordernew.substring(9, 11)).replace(" ", ""),
									16));
					intent.putExtra("sec", DateTimeUtils.getDateTime(tempdate, "ss"));
					intent.putExtra("min", DateTimeUtils.getDateTime(tempdate, "mm"));
					intent.putExtra("hou", DateTimeUtils.getDateTime(tempdate, "HH"));
					intent.putExtra("day", DateTimeUtils.getDateTime(tempdate, "dd"));
					intent.putExtra("mon", DateTimeUtils.getDateTime(tempdate, "MM"));
					// The year is given as its last two digits, taken from a four-digit year
					// string.
					intent.putExtra("year", DateTimeUtils.getDateTime(tempdate, "yyyy").substring(2, 4));
					intent.putExtra("waterv", waterint);
					intent.putExtra("storeDataType", StoreDataService.StoreDataType.saveDevOneKeyMilk.value);
					intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
					MilkingApplication.getInstance().startService(intent);
					// One-touch records also add their water to usedWater; stored note records in
					// the "24 26" branch do not.
					MilkingApplication.getInstance().bleConnection.usedWater = MilkingApplication.getInstance().bleConnection.usedWater
							+ waterint;
					if (MilkingApplication.getInstance().bleConnection.chargeMode) {
						EventBus.getDefault().post(new UpdateChargeInfoEvent());
					}
				} else if (ordernew_subsub.equalsIgnoreCase("24 25")) { // 配置信息询问应答
					// The device's configuration request is answered by asking the write service
					// for milkINfo, with no data read from this frame.
					Intent intent = new Intent();
					intent.putExtra("writeDataType", WriteData2BLEDevService.WriteDataType.milkINfo.value);
					intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
					MilkingApplication.getInstance().startService(intent);
				} else if (ordernew_subsub.equalsIgnoreCase("24 26")) { // 冲调记录询问应答
					// The same layout as the "24 24" branch, stored with the saveDevMilkNote type
					// and without changing usedWater.
					if (ordernew.length() < 29) {
						return;
					}
					String waterstr = ordernew.substring(12, 14) + " " + ordernew.substring(15, 17);
					int waterint = 0;
					waterint = Integer.parseInt(waterstr.replace(" ", ""), 16);
					String timestr = ordernew.substring(18, 20) + ordernew.substring(21, 23)
							+ ordernew.substring(24, 26) + ordernew.substring(27, 29);
					long timeint = Long.parseLong(timestr.replace(" ", ""), 16);
					timeint = Long.parseLong(timeint + "000");
					Date tempdate = new Date(timeint);
					Intent intent = new Intent();
					intent.putExtra("id",
							Integer.parseInt((ordernew.substring(6, 8) + ordernew.substring(9, 11)).replace(" ", ""),
									16));
					intent.putExtra("sec", DateTimeUtils.getDateTime(tempdate, "ss"));
					intent.putExtra("min", DateTimeUtils.getDateTime(tempdate, "mm"));
					intent.putExtra("hou", DateTimeUtils.getDateTime(tempdate, "HH"));
					intent.putExtra("day", DateTimeUtils.getDateTime(tempdate, "dd"));
					intent.putExtra("mon", DateTimeUtils.getDateTime(tempdate, "MM"));
					intent.putExtra("year", DateTimeUtils.getDateTime(tempdate, "yyyy").substring(2, 4));
					intent.putExtra("waterv", waterint);
					intent.putExtra("storeDataType", StoreDataService.StoreDataType.saveDevMilkNote.value);
					intent.setClass(MilkingApplication.getInstance(), StoreDataService.class);
					MilkingApplication.getInstance().startService(intent);
				} else if (ordernew_subsub.equalsIgnoreCase("24 33")) { // 冲调变量设置应答
					// The sub-status in byte 2 picks the outcome: "00" carries a retry count in
					// byte 9, while "01" and "02" send the user back to the ratio screen.
					String submecmd = ordernew.substring(6, 8);
					if ("00".equals(submecmd)) {
						if (ordernew.length() < 29) {
							return;
						}
						int tempcount = Integer.parseInt(ordernew.substring(27, 29), 16);
						if (MilkingApplication.getInstance().retryCount != tempcount) {
							MilkingApplication.getInstance().retryCount = tempcount;
						} else {
							// An unchanged retry count returns early, so no DevSetStatusEvent is
							// posted.
							return;
						}
						EventBus.getDefault().post(new DevSetStatusEvent());
					} else if ("01".equals(submecmd)) {
						Intent intent = new Intent();
						intent.setClass(MilkingApplication.getInstance(), RatioSetActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("toast", true);
						MilkingApplication.getInstance().startActivity(intent);
					} else if ("02".equals(submecmd)) {
						Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "温度超限，请重设配比！",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setClass(MilkingApplication.getInstance(), RatioSetActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MilkingApplication.getInstance().startActivity(intent);
					}
				} else if (ordernew_subsub.equalsIgnoreCase("24 81")) { // 扫描/准备/配置信息初始化应答
					// Fourteen characters guarantees bytes 2 to 4, the three flags read here.
					if (ordernew.length() < 14) {
						return;
					}
					// 扫描状态
					String nbm_status = ordernew.substring(6, 8);
					if (nbm_status.equals("01")) {
						MilkingApplication.getInstance().bleScanning = true;
					} else if (nbm_status.equals("00")) {
						MilkingApplication.getInstance().bleScanning = false;
					}
					String bmnb_status = ordernew.substring(9, 11);
					if (bmnb_status.equals("01")) {
						MilkingApplication.getInstance().bleReady = true;
					} else if (bmnb_status.equals("00")) {
						MilkingApplication.getInstance().bleReady = false;
					}
					String btseng_status = ordernew.substring(12, 14);
					if (btseng_status.equals("01")) {
						MilkingApplication.getInstance().bleStarted = true;
					} else if (btseng_status.equals("00")) {
						MilkingApplication.getInstance().bleStarted = false;
					}
					EventBus.getDefault().post(new DevStatusEvent());
				} else if (ordernew_subsub.equalsIgnoreCase("24 82")) { // 向下连接状态应答
					// Byte 2 is the only flag; values other than "00" and "01" leave it unchanged
					// but still post DevStatusEvent.
					String devconnect_status = ordernew.substring(6, 8);
					if (devconnect_status.equals("01")) {
						MilkingApplication.getInstance().bleConnecting = true;
					} else if (devconnect_status.equals("00")) {
						MilkingApplication.getInstance().bleConnecting = false;
					}
					EventBus.getDefault().post(new DevStatusEvent());
				} else if (ordernew_subsub.equalsIgnoreCase("24 83")) { // 向下错误次数应答
					String errorcountstr = ordernew.substring(6, 8);
					int temperror = 0;
					temperror = Integer.parseInt(errorcountstr, 16);
					// The event is posted only when the error count changes; a repeat value
					// returns early.
					if (MilkingApplication.getInstance().errorCount != temperror) {
						MilkingApplication.getInstance().errorCount = temperror;
					} else {
						return;
					}

					EventBus.getDefault().post(new DevSetStatusEvent());
				} else if (ordernew_subsub.equalsIgnoreCase("24 0f")) { // OTA请求应答
					String status = ordernew.substring(6, 8);
					// Only a non-zero status is reported here. Success waits for the device's "24
					// 10" status "00" reply, which starts the chunks.
					if (!status.equals("00")) {
						EventBus.getDefault().post(new OTAEvent(0));
					}
				} else if (ordernew_subsub.equalsIgnoreCase("24 10")) { // OTA传输内容应答
					String status = ordernew.substring(6, 8);
					// Status "01" acknowledges one chunk: sub-status "00" advances to the next,
					// and anything else resends the same one.
					if (status.equals("01")) {
						if (ordernew.length() < 11) {
							return;
						}
						String sstatus = ordernew.substring(9, 11);
						if (sstatus.equals("00")) {
							packetIndex++;
							if (packetIndex >= packetCount) {
								// For example, with a 200-byte image and 64-byte chunks,
								// packetCount is 3. Index 3 sends the 8-byte tail and index 4
								// sends the header. With 192 bytes there is no remainder, so index
								// 3 goes straight to the header.
								if (packetIndex == packetCount && payload.length % packetSize > 0) {
									byte[] packet = getOtaChunk(packetIndex);
									sendOtaPacket(packet);
								} else {
									sendOtaHeader();
									EventBus.getDefault().post(new OTAEvent(0));
								}
							} else {
								byte[] packet = getOtaChunk(packetIndex);
								sendOtaPacket(packet);
							}
						} else {
							byte[] packet = getOtaChunk(packetIndex);
							sendOtaPacket(packet);
						}
					} else if (status.equals("00")) {
						// Status "00" restarts the transfer from chunk 0. It recomputes the count
						// so that a changed image or chunk size takes effect.
						packetCount = payload.length / packetSize;
						packetIndex = 0;

						byte[] packet = getOtaChunk(packetIndex);
						sendOtaPacket(packet);
					} else if (status.equals("03")) {
						if (ordernew.length() < 11) {
							return;
						}
						String sstatus = ordernew.substring(9, 11);
						OTAResult m = new OTAResult();
						m.setUserId(String.valueOf(MilkingApplication.getInstance().getLoginUser().id));
						if (sstatus.equals("00")) {
							sendOtaFinish();
							m.setFlag("成功");
							EventBus.getDefault().post(new OTAEndEvent());
						} else {
							m.setFlag("失败");
						}
						m.save(MilkingApplication.getInstance().getApplicationContext(), new ProtocolCallback(this));
					}
				}
			}
		}
	}

}
