/*
 * Transfers a downloaded firmware image to the connected device over BLE and drives the exchange
 * from the device's replies. getOtaFromServer loads the image into static state, startOta sends
 * the opening request, and otaOrderParse takes each reply as hex text, reads a boot version, picks
 * the V1 or V2 framing and then sends one chunk per acknowledged reply until a CRC frame and an
 * exit frame finish the run. Every outgoing frame is the hex text "24", then the dataturn form of
 * the payload, then the dataturn form of proof over that payload, then "2a", converted back to
 * bytes. All progress (image, chunk size, chunk count, cursor, boot mode) lives in static fields,
 * so only one transfer can be tracked at a time and otaInfo must be set before the V1 steps run.
 */
package com.alroren.milking.ble.OTA;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ble.BleUtils;
import com.alroren.milking.ble.IMBleService;
import com.alroren.milking.ble.dataprotocol.BleDPDataV3;
import com.alroren.milking.model.Bmobpojo.OTAResult;
import com.alroren.milking.model.OtaInfo;
import com.alroren.milking.model.eventpojo.OTAEndEvent;
import com.alroren.milking.model.eventpojo.OTAEvent;
import com.alroren.milking.model.eventpojo.OTAFailedEvent;
import com.alroren.milking.model.eventpojo.OTAInitEvent;
import com.alroren.milking.model.eventpojo.OtaUpdateEvent;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OTAManager {

    /**
     * Shared encoder whose proof result supplies a frame's trailing check bytes and the image
     * checksum, and whose dataturn is applied to both payload and check bytes before hex encoding.
     */
    private static BleDPDataV3 mBleDPData = new BleDPDataV3();

    /**
     * Hex text pairing the 0x24 frame start with the 0x10 and 0x0f command bytes that the builders
     * below place at aa[0].
     */
    public static final String OTA_ASK = "24 10";
    public static final String OTA_REQ_ASK = "24 0f";

    /**
     * Values of version_boot; otaOrderParse uses them to choose between otaparse_bootV1 and
     * otaparse_bootV2.
     */
    public static final int OTA_BOOT_VERSION_V1 = 0;
    public static final int OTA_BOOT_VERSION_V2 = 1;

    /**
     * Firmware metadata set from outside; addressOffset, parsed as hex, and instructLength are
     * read by the V1 path, and softVersion and needUp are used after a V2 success.
     */
    public static OtaInfo otaInfo;

    /**
     * Whole image as downloaded; ota_size is its byte count and is what the V2 handshake frame
     * announces.
     */
    private static byte[] otaData;
    private static int ota_size;

    private static int send_size;

    /**
     * Bytes per data chunk: 64 after resetinfo, then possibly taken from the device's version
     * reply, or replaced by otaInfo.instructLength on the V1 path.
     */
    private static int package_length;
    /**
     * Number of full chunks, that is, image length divided by package_length; a shorter tail
     * chunk, if any, sits at index num and is not counted here.
     */
    private static int num;
    /**
     * Cursor of the chunk currently awaiting acknowledgement; it only advances after an "00"
     * status reply.
     */
    private static int index;

    /**
     * Not touched by resetinfo, so a new transfer parses its first reply with whichever parser the
     * previous transfer ended on.
     */
    private static int version_boot = OTA_BOOT_VERSION_V1;

    /**
     * Together with getIndex this lets callers show progress as index out of num.
     */
    public static int getNum() {
        return num;
    }

    public static int getIndex() {
        return index;
    }

    /**
     * Clears image and progress before a new download; version_boot and otaInfo are left as they
     * are.
     */
    public static void resetinfo() {
        otaData = null;
        ota_size = 0;
        send_size = 0;
        package_length = 64;
        index = 0;
        num = 0;
    }

    public static byte[] getOtaData() {
        return otaData;
    }

    /**
     * Downloads the whole image into memory, resetting progress first, so a failed download leaves
     * otaData null; any I/O or URL exception propagates to the caller after the finally block
     * closes the stream and disconnects.
     */
    public static void getOtaFromServer(String serverPath) throws Exception {
        resetinfo();
        URL url = new URL(serverPath);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        try {
            conn.setConnectTimeout(5 * 1000);
            // Asks for an uncompressed body so the bytes read are exactly the image bytes that the
            // length and checksum frames describe.
            conn.setRequestProperty("Accept-Encoding", "identity");

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            is = conn.getInputStream();

            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {

                out.write(buffer, 0, len);

            }

            bis.close();

            // The image size is fixed here; later chunking, the length field and the checksum all
            // use this array.
            otaData = out.toByteArray();
            ota_size = otaData.length;
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }

    }

    /**
     * Sends only the opening request; each missing precondition (service, device address, write
     * characteristic) posts OTAFailedEvent and returns without writing.
     */
    public static void startOta() {
        IMBleService bleService = MilkingApplication.getInstance().bleService;
        if (bleService == null) {
            Log.d("BleIO", "IMBleService no init , otareq");
            EventBus.getDefault().post(new OTAFailedEvent());
            return;
        }

        if (TextUtils.isEmpty(bleService.adress)) {
            Log.d("BleIO", "BleDevAdress no get , otareq");
            EventBus.getDefault().post(new OTAFailedEvent());
            return;
        }

        if (bleService.writeCharacteristics == null) {
            Log.d("BleIO", "writeCharacteristics no get , otareq");
            EventBus.getDefault().post(new OTAFailedEvent());
            return;
        }

        bleService.write(getOTAreqData());
    }

    /**
     * Builds the opening request, a one-byte payload 0x0f wrapped in the common frame layout.
     */
    public static byte[] getOTAreqData() {
        byte[] aa = new byte[1];
        aa[0] = 0x0f;

        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);

        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        // Frame text is start byte, payload, check bytes, end byte, all as hex digits before
        // conversion back to bytes.
        String lastResult = "24" + aaStr + ccStr + "2a";

        return BleUtils.hexStr2Bytes(lastResult);
    }

    /**
     * Sends chunk number index with command bytes 0x10 0x01 and a 4-byte address counted from
     * zero; the V2 handshake must already have succeeded so num and index are set.
     */
    public static void otaV2() {

        byte[] ota = getOtaData(index);

        byte[] aa = new byte[ota.length + 6];

        aa[0] = 0x10;
        aa[1] = 0x01;

        // Address is the chunk's byte offset in the image, for example index 3 with 64-byte chunks
        // gives offset 192.
        byte[] addr = BleUtils.hexStr2Bytes(Integer
                .toHexString(package_length * index));

        // Right-aligns the address bytes into aa[2..5] with leading zeros, so a two-byte result
        // lands in aa[4] and aa[5] while aa[2] and aa[3] stay 0; only the first four bytes are
        // used if more come back.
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

        // Chunk data follows the 6-byte header, so the payload is chunk length plus 6 bytes.
        System.arraycopy(ota, 0, aa, 6, ota.length);

        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);

        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "24" + aaStr + ccStr + "2a";

        MilkingApplication.getInstance().bleService.write(BleUtils
                .hexStr2Bytes(lastResult));

    }

    /**
     * Same chunk frame as otaV2, except the address adds otaInfo.addressOffset, so otaInfo must be
     * non-null and its offset valid hex.
     */
    public static void otaV1() {

        byte[] ota = getOtaData(index);

        byte[] aa = new byte[ota.length + 6];

        aa[0] = 0x10;
        aa[1] = 0x01;

        // Example: offset "8000" with 64-byte chunks at index 2 gives 0x8000 + 128 = 0x8080 as the
        // address.
        byte[] addr = BleUtils.hexStr2Bytes(Integer
                .toHexString(Integer.parseInt(otaInfo.addressOffset, 16)
                        + package_length * index));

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

        System.arraycopy(ota, 0, aa, 6, ota.length);

        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);

        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "24" + aaStr + ccStr + "2a";

        MilkingApplication.getInstance().bleService.write(BleUtils
                .hexStr2Bytes(lastResult));
    }

    /**
     * Returns chunk index, a copy of package_length bytes starting at index times package_length,
     * or for index equal to num the tail of length modulo package_length bytes. Example: 200 bytes
     * at 64 per chunk gives num 3, full chunks 0 to 2 and an 8-byte tail at offset 192.
     */
    private static byte[] getOtaData(int index) {
        byte[] aa;
        // When the length is an exact multiple the tail would be empty; the parsers avoid calling
        // this with index equal to num in that case.
        if (index == num) {
            aa = new byte[otaData.length % package_length];
            System.arraycopy(otaData,
                    otaData.length - otaData.length % package_length, aa, 0,
                    otaData.length % package_length);
        } else {
            aa = new byte[package_length];
            System.arraycopy(otaData, package_length * index, aa, 0,
                    package_length);
        }
        return aa;
    }

    /**
     * Sends the verify frame 0x10 0x03 with the V1 start address, the image length and two
     * checksum bytes, 12 payload bytes in all.
     */
    private static void otacrcV1() {
        byte[] aa = new byte[12];
        aa[0] = 0x10;
        aa[1] = 0x03;

        byte[] addr = BleUtils.hexStr2Bytes(Integer.toHexString(Integer
                .parseInt(otaInfo.addressOffset, 16)));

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

        // Image length in aa[6..9], right-aligned with zero padding in the same way as the
        // address.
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

        // Checksum over the whole image; only its first two bytes go into the frame.
        byte[] crc = mBleDPData.proof(otaData);

        aa[10] = crc[0];
        aa[11] = crc[1];

        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);

        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "24" + aaStr + ccStr + "2a";
        MilkingApplication.getInstance().bleService.write(BleUtils
                .hexStr2Bytes(lastResult));

    }

    /**
     * Same verify frame as otacrcV1, but the start address field is always zero, matching the
     * zero-based addresses of otaV2.
     */
    private static void otacrcV2() {
        byte[] aa = new byte[12];
        aa[0] = 0x10;
        aa[1] = 0x03;

        byte[] addr = BleUtils.hexStr2Bytes(Integer.toHexString(0));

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

        byte[] crc = mBleDPData.proof(otaData);

        aa[10] = crc[0];
        aa[11] = crc[1];

        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);

        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "24" + aaStr + ccStr + "2a";
        MilkingApplication.getInstance().bleService.write(BleUtils
                .hexStr2Bytes(lastResult));
    }

    /**
     * Sends 0x10 0x04; the parsers send it only after a "03" reply with status "00".
     */
    private static void otaexit() {
        byte[] aa = new byte[2];

        aa[0] = 0x10;
        aa[1] = 0x04;

        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);

        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "24" + aaStr + ccStr + "2a";
        MilkingApplication.getInstance().bleService.write(BleUtils
                .hexStr2Bytes(lastResult));
    }

    /**
     * Sends the V2 handshake 0x10 0x05 followed by the image size right-aligned in four bytes; the
     * device's "05" reply then starts chunk sending in otaparse_bootV2.
     */
    private static void otahandinfo() {
        byte[] aa = new byte[6];
        aa[0] = 0x10;
        aa[1] = 0x05;

        byte[] size = BleUtils.hexStr2Bytes(Integer.toHexString(ota_size));

        if (size.length > 3) {
            aa[2] = size[0];
            aa[3] = size[1];
            aa[4] = size[2];
            aa[5] = size[3];
        } else if (size.length > 2) {
            aa[2] = 0x00;
            aa[3] = size[0];
            aa[4] = size[1];
            aa[5] = size[2];
        } else if (size.length > 1) {
            aa[2] = 0x00;
            aa[3] = 0x00;
            aa[4] = size[0];
            aa[5] = size[1];
        } else {
            aa[2] = 0x00;
            aa[3] = 0x00;
            aa[4] = 0x00;
            aa[5] = size[0];
        }

        byte[] cc = mBleDPData.proof(aa);

        aa = mBleDPData.dataturn(aa);
        cc = mBleDPData.dataturn(cc);

        String aaStr = BleUtils.bytesToHexString(aa);
        String ccStr = BleUtils.bytesToHexString(cc);

        String lastResult = "24" + aaStr + ccStr + "2a";
        MilkingApplication.getInstance().bleService.write(BleUtils
                .hexStr2Bytes(lastResult));

    }

    /**
     * Routes a reply to the parser of the current boot mode; any unknown value falls back to V1.
     */
    public static void otaOrderParse(String order) {
        switch (version_boot) {
            case OTA_BOOT_VERSION_V1:
                otaparse_bootV1(order);
                break;
            case OTA_BOOT_VERSION_V2:
                otaparse_bootV2(order);
                break;
            default:
                otaparse_bootV1(order);
                break;
        }
    }

    /**
     * Reads the third byte of the reply, assuming space-separated two-digit hex bytes, as the
     * reply type ("01" chunk ack, "00" boot version, "03" verify result) and the fourth byte as
     * status.
     */
    private static void otaparse_bootV1(String orde) {
        String OTA_REQ = orde.substring(6, 8);

        if (OTA_REQ.equals("01")) {
            if (orde.substring(9, 11).equals("00")) {

                EventBus.getDefault().post(new OtaUpdateEvent(index));

                // Advancing works out as follows with 200 bytes at 64 per chunk (num 3): after the
                // ack of chunk 2, index is 3 and the 8-byte remainder sends the tail; after its
                // ack index is 4, beyond num, so the verify frame follows. With 192 bytes the ack
                // of chunk 2 goes straight to verify.
                index++;
                if (index >= num) {
                    if (index == num) {
                        if (otaData.length % package_length > 0) {
                            otaV1();
                        } else {
                            otacrcV1();
                            EventBus.getDefault().post(new OTAEvent(0));
                        }
                    } else {
                        otacrcV1();
                        EventBus.getDefault().post(new OTAEvent(0));
                    }
                } else {
                    otaV1();
                }

            } else {
                // Any non-zero status resends the same chunk, since index was not advanced.
                otaV1();
            }
        } else if (OTA_REQ.equals("00")) {

            // Boot version is built from three reply bytes read as hex and joined in decimal, for
            // example "01", "02", "0a" gives "1.2.10".
            String bootversion[] = new String[]{BleUtils
                    .getByteStringFromOrder(orde, 3),
                    BleUtils.getByteStringFromOrder(orde, 4),
                    BleUtils.getByteStringFromOrder(orde, 5)};

            String Boot_Version = Integer.parseInt(bootversion[0], 16) + "."
                    + Integer.parseInt(bootversion[1], 16) + "."
                    + Integer.parseInt(bootversion[2], 16);

            // Two reply bytes form the chunk size, for example "00" and "80" give 128; unreadable
            // bytes fall back to 64. The V1 branch of setVersion_boot later replaces this with
            // otaInfo.instructLength, so only the V2 modes keep it.
            try {
                package_length = Integer.parseInt(BleUtils
                        .getByteStringFromOrder(orde, 9)
                        + BleUtils.getByteStringFromOrder(orde, 10), 16);
            } catch (Exception e) {
                package_length = 64;
            }

            setVersion_boot(Boot_Version);

        } else if (OTA_REQ.equals("03")) {
            // OTAResult records the logged-in user and a success or failure flag; success also
            // sends the exit frame.
            String OTA_CRC_ASK = orde.substring(9, 11);
            OTAResult OTAResult = new OTAResult();
            OTAResult
                    .setUserId(String.valueOf(MilkingApplication.getInstance()
                            .getLoginUser().id));
            if (OTA_CRC_ASK.equals("00")) {
                otaexit();
                OTAResult.setFlag("成功");
                EventBus.getDefault().post(new OTAEndEvent());
            } else {
                OTAResult.setFlag("失败");
                EventBus.getDefault().post(new OTAFailedEvent());
            }

        }
    }

    /**
     * Chooses the boot mode from the first character only, so "12.0.0" counts as "1". Hardware
     * starting with "3" and boot "1", or boot "2", selects V2 and sends the handshake; all other
     * versions select V1 and start chunk sending at once.
     */
    private static void setVersion_boot(String Boot_Version) {
        // HardWare_Version must be non-empty or substring throws.
        if ("3".equals(MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1))) {
            if ("1".equals(Boot_Version.substring(0, 1))) {
                //如果硬件是3.x.x的，固件是1.x.x的
                version_boot = OTA_BOOT_VERSION_V2;
                otahandinfo();
                return;
            }
        }
        if ("2".equals(Boot_Version.substring(0, 1))) {
            version_boot = OTA_BOOT_VERSION_V2;
            otahandinfo();

        } else if ("1".equals(Boot_Version.substring(0, 1))) {

            version_boot = OTA_BOOT_VERSION_V1;


            // V1 uses the chunk size from otaInfo and resets the cursor before the init event and
            // the first chunk.
            package_length = otaInfo.instructLength;
            num = otaData.length / package_length;
            index = 0;

            EventBus.getDefault().post(new OTAInitEvent());

            otaV1();
        } else {
            version_boot = OTA_BOOT_VERSION_V1;

            package_length = otaInfo.instructLength;
            num = otaData.length / package_length;
            index = 0;
            EventBus.getDefault().post(new OTAInitEvent());

            otaV1();
        }
    }

    /**
     * Handles the same ack and verify replies as the V1 parser but with zero-based addresses, plus
     * the "05" handshake reply; its version reply does not read a chunk size, so package_length
     * keeps its earlier value.
     */
    private static void otaparse_bootV2(String orde) {

        Log.e("OTAParse :", orde);

        String OTA_REQ = orde.substring(6, 8);

        if (OTA_REQ.equals("01")) {
            if (orde.substring(9, 11).equals("00")) {

                EventBus.getDefault().post(new OtaUpdateEvent(index));

                index++;
                if (index >= num) {
                    if (index == num) {
                        if (otaData.length % package_length > 0) {
                            otaV2();
                        } else {
                            otacrcV2();
                            EventBus.getDefault().post(new OTAEvent(0));
                        }
                    } else {
                        otacrcV2();
                        EventBus.getDefault().post(new OTAEvent(0));
                    }
                } else {
                    otaV2();
                }

            } else {
                otaV2();
            }
        } else if (OTA_REQ.equals("05")) {

            // Handshake status is read from reply byte 3; "00" starts sending from chunk 0,
            // anything else shows the error text and posts OTAFailedEvent.
            String OTA_HAND_ACK = BleUtils.getByteStringFromOrder(orde, 3);
            if ("00".equals(OTA_HAND_ACK)) {
                // Chunk count is computed only here on the V2 path, after the device accepted the
                // announced size.
                num = otaData.length / package_length;
                index = 0;
                EventBus.getDefault().post(new OTAInitEvent());
                otaV2();
            } else {
                Toast.makeText(
                        MilkingApplication.getInstance()
                                .getApplicationContext(),
                        MilkingApplication.getInstance().getResources()
                                .getString(R.string.ota_error),
                        Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new OTAFailedEvent());
            }

        } else if (OTA_REQ.equals("00")) {
            String bootversion[] = new String[]{BleUtils
                    .getByteStringFromOrder(orde, 3),
                    BleUtils.getByteStringFromOrder(orde, 4),
                    BleUtils.getByteStringFromOrder(orde, 5)};
            String Boot_Version = Integer.parseInt(bootversion[0], 16) + "."
                    + Integer.parseInt(bootversion[1], 16) + "."
                    + Integer.parseInt(bootversion[2], 16);

            // A version reply here can switch back to V1 or resend the handshake, depending on
            // setVersion_boot.
            setVersion_boot(Boot_Version);

        } else if (OTA_REQ.equals("03")) {
            String OTA_CRC_ASK = orde.substring(9, 11);
            OTAResult OTAResult = new OTAResult();
            OTAResult
                    .setUserId(String.valueOf(MilkingApplication.getInstance()
                            .getLoginUser().id));
            if (OTA_CRC_ASK.equals("00")) {
                otaexit();
                OTAResult.setFlag("成功");
                EventBus.getDefault().post(new OTAEndEvent());

                // After a successful V2 verify the stored software version becomes the new one and
                // the update flag is cleared, which the V1 parser does not do.
                MilkingApplication.getInstance().bleService.SoftWare_Version = otaInfo.softVersion;
                otaInfo.needUp = false;
            } else {
                OTAResult.setFlag("失败");
                EventBus.getDefault().post(new OTAFailedEvent());
            }

        }
    }

}
