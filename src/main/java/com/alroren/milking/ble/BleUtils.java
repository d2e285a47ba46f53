/*
 * Stateless conversion helpers for the BLE code. The only shared state is the set of lookup tables
 * and digit arrays that the static block assigns once, when the class loads, before any method
 * reads them. Several helpers build on each other: decodeCOBH goes through bytesToHexString and
 * hexStringToBytes, and the get* name methods go through describeFlags and toBitList. The CRC
 * methods differ in polynomial, bit order, and whether they append, return or write out the
 * checksum.
 */
package com.alroren.milking.ble;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for hex and binary text, bytes of a parsed frame, BCD, 0xC0/0xDB escaping,
 * several CRC-16 variants and
 * names for GATT flag values. The maps are filled once in the static block.
 */
public class BleUtils {
    /**
     * Uppercase digits used by encode; HEX_CHARS holds lowercase ones, so encode and toHexString
     * differ in case.
     */
    private static String HEX_STRING = "0123456789ABCDEF";
    /**
     * The four maps are keyed by flag value. Apart from 0, each permission and property key is a
     * single bit, which lets describeFlags name a combined value bit by bit.
     */
    private static HashMap<Integer, String> SERVICE_TYPES;
    private static HashMap<Integer, String> CHAR_PERMISSIONS;
    private static HashMap<Integer, String> CHAR_PROPERTIES;
    private static HashMap<Integer, String> DESC_PERMISSIONS;
    /**
     * Lowercase digits for toHexString; toBinaryString also indexes it with 0 or 1 to get the
     * characters 0 or 1.
     */
    private static final char[] HEX_CHARS;
    // Appends a CRC-16 (init 0xFFFF, poly 0xA001) to the data, low byte first
    public static byte[] crc(byte[] data) {
        // The register starts at 0xFFFF and each byte is shifted out least significant bit first;
        // whenever a 1 falls out, 0xA001 is XORed in. For the single byte 0x01 the register ends
        // at 0x807E, so the result is {0x01, 0x7E, 0x80}. Empty data returns {0xFF, 0xFF}.
        int crcReg = 0xffff;

        for(int i = 0; i < data.length; i ++) {
            // Masking with 0xff keeps a negative byte such as 0x80 from sign-extending into the
            // upper bits of the register.
            crcReg = crcReg ^ (data[i] & 0xff);

            for(int j = 0; j < 8; j ++) {
                int temp = crcReg & 0x01;
                crcReg = crcReg >> 1;

                if(temp == 0x01) {
                    crcReg = crcReg ^ 0xA001;
                }
            }
        }
        byte[] retBytes = new byte[data.length + 2];
        System.arraycopy(data, 0, retBytes, 0, data.length);
        retBytes[retBytes.length - 2] = (byte)(crcReg & 0xff);
        retBytes[retBytes.length - 1] = (byte) (crcReg >> 8);
        return retBytes;
    }

    // Same as crc(byte[]), but returns the data and the CRC as ints
    public static int[] crc1(byte[] data) {
        int crcReg = 0xffff;

        for (int i = 0; i < data.length; i++) {
            crcReg = crcReg ^ (data[i] & 0xff);

            for (int j = 0; j < 8; j++) {
                int temp = crcReg & 0x01;
                crcReg = crcReg >> 1;

                if (temp == 0x01) {
                    crcReg = crcReg ^ 0xA001;
                }
            }
        }

        int[] retData = new int[data.length + 2];
        for (int i = 0; i < data.length; i++) {
            // Data entries keep Java's signed byte values, so 0x80 becomes -128, while the two CRC
            // entries are always 0 to 255.
            retData[i] = data[i];
        }
        retData[retData.length - 2] = crcReg & 0xff;
        retData[retData.length - 1] = crcReg >> 8;

        return retData;
    }


    private static byte hexCharToByte(char ch) {
        // Only uppercase digits are found; any other character, lowercase included, yields -1,
        // which is why hexStringToBytes uppercases its input first.
        return (byte)"0123456789ABCDEF".indexOf(ch);
    }

    private static int toUnsigned(byte value) {
        // Maps the signed range -128..-1 onto 128..255, so -1 becomes 255 and shifted values can
        // index the 16-entry digit table.
        return value < 0?value + 256:value;
    }

    // Looks up the flag value; if it has no name, joins the names of its single bits
    private static String describeFlags(HashMap<Integer, String> names, int flags) {
        // An exact match wins, so 0 gives UNKNOW in the permission tables.
        String description = names.get(Integer.valueOf(flags));
        if(TextUtils.isEmpty(description)) {
            // Example with CHAR_PROPERTIES and 18: there is no exact entry, so bits 2 and 16 give
            // READ|NOTIFY| with a trailing bar. For 0, which CHAR_PROPERTIES lacks, the bit list
            // is empty and the result is an empty string.
            List<Integer> bits = toBitList(flags);
            description = "";

            for(int i = 0; i < bits.size(); ++i) {
                description = description + names.get(bits.get(i)) + "|";
            }
        }

        return description;
    }

    public static String encode(String str) {
        // getBytes uses the platform default charset, so non-ASCII text depends on it; ASCII A
        // becomes 41.
        byte[] bytes=str.getBytes();
        StringBuilder sb=new StringBuilder(bytes.length*2);

        for(int i=0;i<bytes.length;i++) {
            sb.append(HEX_STRING.charAt((bytes[i]&0xf0)>>4));
            sb.append(HEX_STRING.charAt((bytes[i]&0x0f)>>0));
        }
        return sb.toString();
    }
    /**
     * Same register arithmetic as crc, but it reads only the first length bytes and returns the
     * raw 16-bit value; a length above data.length throws.
     */
    public static int CRC16(byte[] data, int length){
        int sum=0xffff;
        for(int i=0;i<length;i++){
            sum=sum^byteToInteger(data[i]);
            for(int j=0;j<8;j++){
                if((sum&1)==1){sum=sum>>1;sum=sum^0xA001;}
                else sum=sum>>1;
            }
        }
        return sum;
    }
    public static int byteToInteger(byte b){
        int data=0;
        data=b &0xff;
        return data;
    }

    public static String toHexString(String str) {
        String result = "";

        for(int i = 0; i < str.length(); ++i) {
            // Each char code is written in hex without zero padding or a separator, so the text A
            // followed by a newline gives 0x41a.
            int ch = str.charAt(i);
            String hex = Integer.toHexString(ch);
            result = result + hex;
        }

        return "0x" + result;
    }

    /**
     * A call with one byte binds to this overload rather than the varargs one; both give two
     * lowercase digits, so -1 gives ff.
     */
    public static String toHexString(byte value) {
        int unsigned = toUnsigned(value);
        return new String(new char[]{HEX_CHARS[unsigned >>> 4], HEX_CHARS[unsigned & 0xf]});
    }

    public static String toHexString(byte... bytes) {
        char[] chars = new char[bytes.length * 2];
        int pos = 0;
        for (int i = 0; i < bytes.length; i++) {
            int unsigned = toUnsigned(bytes[i]);
            chars[pos++] = HEX_CHARS[unsigned >>> 4];
            chars[pos++] = HEX_CHARS[unsigned & 0xf];
        }
        return new String(chars);
    }

    public static String getServiceType(int type) {
        return (String)SERVICE_TYPES.get(Integer.valueOf(type));
    }

    public static String getCharPermission(int permission) {
        return describeFlags(CHAR_PERMISSIONS, permission);
    }

    public static String getCharPropertie(int property) {
        return describeFlags(CHAR_PROPERTIES, property);
    }

    public static String getDescPermission(int permission) {
        return describeFlags(DESC_PERMISSIONS, permission);
    }

    // Packs two decimal digit characters into one BCD byte
    public static byte getBCD(char high, char low) {
        // Each char is offset from '0' and the high one is shifted into the upper nibble: ('4',
        // '2') gives 0x42.
        return (byte) ((high - '0') << 4 | (low - '0'));
    }

    // Escapes 0xC0 as 0xDB 0xDC and 0xDB as 0xDB 0xDD
    public static byte[] decodeCOBH(byte[] data) {
        // Going through hex lets each byte be compared as a two-char string; bytesToHexString
        // emits lowercase, hence equalsIgnoreCase. For {0x01, 0xC0, 0xDB} the pairs 01, c0, db
        // become 01DBDCDBDD, which comes back as five bytes.
        String hex = bytesToHexString(data);
        StringBuilder builder = new StringBuilder();
        int count = hex.length() / 2;
        for (int i = 0; i < count; i++) {
            String pair = hex.substring(i * 2, i * 2 + 2);
            if (pair.equalsIgnoreCase("C0")) {
                builder.append("DBDC");
            } else if (pair.equalsIgnoreCase("DB")) {
                builder.append("DBDD");
            } else {
                builder.append(pair);
            }
        }
        return hexStringToBytes(builder.toString());
    }

    public static String replace1(String str , String rep , String newString){
        int start;
        String new_str = "";
        // Replaces occurrences left to right and never rescans inserted text: for ("aXbXc", "X",
        // "-") it first takes a- with the rest bXc, then a-b- with the rest c, and appending the
        // rest gives a-b-c.
        while (str.indexOf(rep) != -1) {
            //indexOf(rep)查找rep在字符串出现的位置
            start = str.indexOf(rep);
            if (start != str.length()) {
                new_str = new_str + str.substring(0, start)+newString;
                //在字符串里从0开始到start+rep的长度，然后+newString替换
                str = str.substring(start + rep.length(), str.length());
            }
        }
        new_str += str;
        return new_str;
    }

    /**
     * Byte n of a frame written as "XX " per byte (the parsers' form), e.g. n 3 gives chars 9-11.
     */
    public static String getByteStringFromOrder(String order, int n) {
        return order.substring(n * 3, n * 3 + 2);
    }

    public static int bytesToInt(byte[] bytes) {
        // Reads the first two bytes big-endian as 0 to 65535, with the masks stopping sign
        // extension: {0x12, 0xAB} gives 0x12AB, which is 4779. Any bytes after the second are
        // ignored.
        return (bytes[0] << 8) & 0xff00 | bytes[1] & 0xff;
    }
    /*
    *  method comment description
    *   detail message:
    *       @param converts byte[] to hexadecimal string
    */

    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Integer.toHexString drops leading zeros, so 0x0A would come out as a; the pad keeps
            // every byte at two lowercase characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    /*
    *  method comment description
    *   detail message:
    *       converts hexadecimal strings to byte[]
    *       @example "8080FF0000"会转成8080FF0000五个字节
    */

    public byte[] change(String st2){
        // Non-static, so it needs a BleUtils instance. An odd trailing character is ignored, and a
        // non-hex pair throws NumberFormatException.
        byte[] array = new byte[st2.length()/2];
        for(int i = 0; i<st2.length()/2; i++){
            String sub = st2.substring(i*2,i*2+2);
            array[i] = (byte) (Integer.parseInt(sub, 16) & 0xFF);
        }
        return array;
    }

    public static byte[] hexStr2Bytes(String src){
        src = src.trim().replace(" ", "").toUpperCase(Locale.US);
        int m=0,n=0;
        int l=src.length()/2; //计算长度
        // An odd length gets a leading zero: ABC becomes 0ABC, l goes from 1 to 2, and the result
        // is {0x0A, 0xBC}.
        if (src.length() % 2 == 1) {
            src = "0" + src;
            l++;
        }
        byte[] ret = new byte[l]; //分配存储空间

        for (int i = 0; i < l; i++){
            m=i*2+1;
            n=m+1;
            ret[i] = (byte) (Integer.decode("0x" + src.substring(i*2, m) + src.substring(m,n)).intValue() & 0xff);
        }
        return ret;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // hexCharToByte only finds uppercase digits, so uppercasing here lets the lowercase output
        // of bytesToHexString round-trip.
        hexString = hexString.toUpperCase();
        // An odd final character is dropped, so 0aF gives the single byte 0x0A.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static int get_crc16(byte[] bytes, int len, byte[] crc) {
        int wCrc = 0xFFFF;
        // With len 0 it returns before touching crc. Both paths return 0, so the checksum can only
        // be read from crc, which must hold at least two entries.
        if (len == 0) {
            return 0;
        }
        for (int i = 0; i < len; i++) {
            wCrc ^= (int) bytes[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((wCrc & 0x01) != 0) {
                    wCrc = (wCrc >> 1) ^ 0xA001;
                } else {
                    wCrc = wCrc >> 1;
                }
            }
        }
        System.out.println(Integer.toHexString(wCrc));
        crc[0] = (byte) (wCrc & 0xff);
        crc[1] = (byte) (wCrc >> 8);
        return 0;
    }

    /**
     * CRC-16 (init 0, poly 0x8005), fed MSB first.
     * @return the CRC, low byte first
     */
    public static byte [] crc2( byte [] tByte ){
        // crc is an int, so shifts can push bits above bit 15; they never move back down, and the
        // masks at the return keep only the 16-bit value. Empty input returns {0, 0}.
        int crc = 0x0;
        String tCrc;
        byte [] tBytewstead = new byte[tByte.length + 2];

        for(int i = 0;i < tByte.length ; i++){
            for(int j = 0x80;j != 0;j = j/2) {

                if ((crc & 0x8000) == 0x8000) {
                    crc = (crc << 1) ^ 0x8005;
                    tCrc = Integer.toHexString(crc);
                }else{
                    crc = crc << 1;
                }
                tCrc = Integer.toHexString(crc);

                if((tByte[i] & j) == j)
                crc ^= 0x8005;

                tCrc = Integer.toHexString(crc);
            }
        }
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc & 0xFF00) >> 8)};
    }

    /**
     * CRC-16 (init 0, poly 0xC003) over the bytes of a hex string, fed MSB first.
     * @return the CRC, low byte first
     */
    public static byte [] crc16( String tHexString ){
        // crc is a char, so every cast back to it truncates the register to 16 unsigned bits.
        char crc = 0x0;
        String tCrc;
        String tHex = tHexString.substring(2,4);
        // The input is read as pairs of hex digits. Integer.parseInt with radix 16 accepts either
        // case, and an odd-length string throws at its last substring.
        byte [] byteTmp = new byte[tHexString.length() / 2];
        for(int i = 0; i < tHexString.length(); i = i+2){
            String tByteTmp = tHexString.substring(i,i+2);
            byteTmp[i / 2] = (byte) Integer.parseInt(tByteTmp,16);
        }

        int tBtLength = byteTmp.length;
        byte [] tBytewstead = new byte[tBtLength + 2];

        for(int i = 0;i < tBtLength ; i++){

            char tDat = (char) (byteTmp[i] & 0xFF );

            for(int j = 0x80;j != 0;j = j/2) {

                if ((crc & 0x8000) == 0x8000) {
                    crc = (char) ((crc << 1) ^ 0xC003 );
                    tCrc = Integer.toHexString(crc);
                }else{
                    crc = (char) (crc << 1);
                    tCrc = Integer.toHexString(crc);
                }
                tCrc = Integer.toHexString(crc);

                if((tDat & j) == j)
                crc = (crc ^= (char) 0xC003);

                tCrc = Integer.toHexString(crc);

            }
        }
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc & 0xFF00) >> 8)};
    }

    static {
        HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        SERVICE_TYPES = new HashMap();
        SERVICE_TYPES.put(Integer.valueOf(0), "PRIMARY");
        SERVICE_TYPES.put(Integer.valueOf(1), "SECONDARY");
        CHAR_PERMISSIONS = new HashMap();
        CHAR_PERMISSIONS.put(Integer.valueOf(0), "UNKNOW");
        CHAR_PERMISSIONS.put(Integer.valueOf(1), "READ");
        CHAR_PERMISSIONS.put(Integer.valueOf(2), "READ_ENCRYPTED");
        CHAR_PERMISSIONS.put(Integer.valueOf(4), "READ_ENCRYPTED_MITM");
        CHAR_PERMISSIONS.put(Integer.valueOf(16), "WRITE");
        CHAR_PERMISSIONS.put(Integer.valueOf(32), "WRITE_ENCRYPTED");
        CHAR_PERMISSIONS.put(Integer.valueOf(64), "WRITE_ENCRYPTED_MITM");
        CHAR_PERMISSIONS.put(Integer.valueOf(128), "WRITE_SIGNED");
        CHAR_PERMISSIONS.put(Integer.valueOf(256), "WRITE_SIGNED_MITM");
        CHAR_PROPERTIES = new HashMap();
        CHAR_PROPERTIES.put(Integer.valueOf(1), "BROADCAST");
        CHAR_PROPERTIES.put(Integer.valueOf(128), "EXTENDED_PROPS");
        CHAR_PROPERTIES.put(Integer.valueOf(32), "INDICATE");
        CHAR_PROPERTIES.put(Integer.valueOf(16), "NOTIFY");
        CHAR_PROPERTIES.put(Integer.valueOf(2), "READ");
        CHAR_PROPERTIES.put(Integer.valueOf(64), "SIGNED_WRITE");
        CHAR_PROPERTIES.put(Integer.valueOf(8), "WRITE");
        CHAR_PROPERTIES.put(Integer.valueOf(4), "WRITE_NO_RESPONSE");
        DESC_PERMISSIONS = new HashMap();
        DESC_PERMISSIONS.put(Integer.valueOf(0), "UNKNOW");
        DESC_PERMISSIONS.put(Integer.valueOf(1), "READ");
        DESC_PERMISSIONS.put(Integer.valueOf(2), "READ_ENCRYPTED");
        DESC_PERMISSIONS.put(Integer.valueOf(4), "READ_ENCRYPTED_MITM");
        DESC_PERMISSIONS.put(Integer.valueOf(16), "WRITE");
        DESC_PERMISSIONS.put(Integer.valueOf(32), "WRITE_ENCRYPTED");
        DESC_PERMISSIONS.put(Integer.valueOf(64), "WRITE_ENCRYPTED_MITM");
        DESC_PERMISSIONS.put(Integer.valueOf(128), "WRITE_SIGNED");
        DESC_PERMISSIONS.put(Integer.valueOf(256), "WRITE_SIGNED_MITM");
    }

    private static List<Integer> toBitList(int flags) {
        // Collects the set bits from lowest to highest, as their values: 18 gives [2, 16].
        ArrayList bits = new ArrayList();

        for(int i = 0; i < 32; ++i) {
            int bit = 1 << i;
            if((flags & bit) > 0) {
                bits.add(Integer.valueOf(bit));
            }
        }

        return bits;
    }

    public static String toBinaryString(byte... bytes) {
        char[] chars = new char[bytes.length * 8];
        int pos = 0;
        for(int i = 0; i < bytes.length; ++i) {
            byte value = bytes[i];
            int unsigned = toUnsigned(value);
            // Each shift moves one bit to position 0 and & 1 picks it out, so HEX_CHARS yields the
            // character 0 or 1; 0x05 gives 00000101.
            chars[pos++] = HEX_CHARS[unsigned >>> 7 & 1];
            chars[pos++] = HEX_CHARS[unsigned >>> 6 & 1];
            chars[pos++] = HEX_CHARS[unsigned >>> 5 & 1];
            chars[pos++] = HEX_CHARS[unsigned >>> 4 & 1];
            chars[pos++] = HEX_CHARS[unsigned >>> 3 & 1];
            chars[pos++] = HEX_CHARS[unsigned >>> 2 & 1];
            chars[pos++] = HEX_CHARS[unsigned >>> 1 & 1];
            chars[pos++] = HEX_CHARS[unsigned & 1];
        }

        return new String(chars);
    }

    public static String toBinaryString(byte value) {
        int unsigned = toUnsigned(value);
        char[] chars = new char[8];
        chars[0] = HEX_CHARS[unsigned >>> 7 & 1];
        chars[1] = HEX_CHARS[unsigned >>> 6 & 1];
        chars[2] = HEX_CHARS[unsigned >>> 5 & 1];
        chars[3] = HEX_CHARS[unsigned >>> 4 & 1];
        chars[4] = HEX_CHARS[unsigned >>> 3 & 1];
        chars[5] = HEX_CHARS[unsigned >>> 2 & 1];
        chars[6] = HEX_CHARS[unsigned >>> 1 & 1];
        chars[7] = HEX_CHARS[unsigned & 1];
        return new String(chars);
    }

    // Returns the start index of the digits of num written into a 32-char buffer
    public static int tran(int num, int div, int shift){

        char[] charArr = {'0','1','2','3','4','5','6','7','8','9','A',
                'B','C','D','E','F'};
        char[] chArr = new char[32];
        // Digits fill the buffer from the end, so count ends as 32 minus the number of digits: num
        // 255 with div 15 and shift 4 writes F twice and returns 30, while num 0 writes nothing
        // and returns 32.
        int count = chArr.length;
        //填数
        int h = num;
        while (h != 0 ) {
            chArr[--count] = charArr[h&div];
            // The unsigned shift fills with zeros, so a negative num still reaches 0 and ends the
            // loop; div must stay below 16 to index charArr.
            h = h >>> shift;
        }
        return count;
    }
    public static boolean isInteger(String value) {
        // True only for text Integer.parseInt accepts, meaning an optional sign and decimal digits
        // within int range, so 2147483648 and null both give false.
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static byte[] listtoarray(List<Byte> list)
    {
        byte[] reArray = new byte[list.size()];
        for (int i = 0; i < list.size(); i++)
            reArray[i] = list.get(i);

        return reArray;
    }
}
