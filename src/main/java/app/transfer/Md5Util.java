/*
 * Computes MD5 digests as 32-character lowercase hex strings, either from raw bytes or from a
 * string's bytes in the platform default charset. Both methods return null if hashing throws.
 * DownloadHandler uses the string form to name downloaded APK files.
 */
package app.transfer;

import java.security.MessageDigest;

public final class Md5Util
{
	private final static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5Hex(byte[] bytes)
	{
		try
		{
			MessageDigest e = MessageDigest.getInstance("MD5");
			e.update(bytes);
			byte[] datas = e.digest();

			int i = 0;
			char[] hexChars = new char[32];
			for (int j = 0; j < 16; ++j)
			{
				int k = datas[j];
				// Each byte is widened to an int with its sign kept, so & 0xF is needed: byte 0xFA
				// is -6, (-6 >>> 4) & 0xF gives 15 ('f') and -6 & 0xF gives 10 ('a').
				hexChars[(i++)] = HEX_DIGITS[(k >>> 4 & 0xF)];
				hexChars[(i++)] = HEX_DIGITS[(k & 0xF)];
			}
			return new String(hexChars);
		}
		catch (Exception ex)
		{
		}
		return null;
	}
	
	
	public final static String md5HexString(String str) {
		
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = str.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str1[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte value = md[i];
				str1[k++] = hexDigits[value >>> 4 & 0xf];
				str1[k++] = hexDigits[value & 0xf];
			}
			return new String(str1);
		} catch (Exception e) {
			return null;
		}
	}
}
