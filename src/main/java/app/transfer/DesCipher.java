/*
 * Encrypts and decrypts strings with DES, using one key fixed at construction. The public
 * constructor uses the class's default seed. deriveKey turns the seed into an 8-byte key, and that
 * key sets up one encrypting and one decrypting Cipher. encrypt returns lowercase hex, and decrypt
 * expects that form back.
 */
package app.transfer;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密
 */
public final class DesCipher
{
	/**加密cipher**/
	private Cipher encryptCipher;
	/**解密cipher**/
	private Cipher decryptCipher;
	/**key种子**/
	private static String keySeed = "DES_KEY_PLACEHOLDER";

	/**
	 * 初始化默认key的加密解密cipher
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	public DesCipher() throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException
	{
		this(keySeed);
	}
	
	/**
	 * 初始化key的加密解密cipher
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 */
	private DesCipher(String key) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException
	{
		this.encryptCipher = null;
		this.decryptCipher = null;

		// The seed becomes bytes in the platform default charset, so for a non-ASCII seed the key
		// depends on that charset.
		Key localKey = deriveKey(key.getBytes());

		this.encryptCipher = Cipher.getInstance("DES");
		this.encryptCipher.init(Cipher.ENCRYPT_MODE, localKey);
		this.decryptCipher = Cipher.getInstance("DES");
		this.decryptCipher.init(Cipher.DECRYPT_MODE, localKey);
	}

	/**
	 * 得到key
	 * @param seedBytes key种子的字节，最多取前8个
	 */
	private static Key deriveKey(byte[] seedBytes)
	{
		// DES keys are 8 bytes long: a longer seed is cut to its first 8 bytes, and a shorter one
		// leaves the remaining bytes zero.
		byte keyBytes[] = new byte[8];
		for (int i = 0; i < seedBytes.length && i < keyBytes.length; i++)
			keyBytes[i] = seedBytes[i];
		return new SecretKeySpec(keyBytes, "DES");
	}

	private static byte[] hexToBytes(String hex)
	{
		byte hexBytes[] = hex.getBytes();
		int i = hexBytes.length;
		byte result[] = new byte[i / 2];
		// The hex must have an even length, because an odd last character makes new
		// String(hexBytes, j, 2) throw. Example: "a9" parses to 169 and is stored as byte -87.
		for (int j = 0; j < i; j += 2)
		{
			String pair = new String(hexBytes, j, 2);
			result[j / 2] = (byte) Integer.parseInt(pair, 16);
		}

		return result;
	}

	/**
	 * 加密后的字符串数据
	 * @param word 加密字串
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public final String encrypt(String word) throws BadPaddingException,
			IllegalBlockSizeException
	{

		byte[] plainBytes = word.getBytes();
		byte[] encrypted = encryptCipher.doFinal(plainBytes);
		int i = encrypted.length;
		StringBuffer buffer = new StringBuffer(i << 1);
		for (int j = 0; j < i; j++)
		{
			int i1;
			// Adds 256 to a negative byte to get a value from 0 to 255: byte -1 becomes 255 and
			// prints "ff". Byte 10 prints "a", so it gets a leading "0" and every byte takes two
			// digits.
			for (i1 = encrypted[j]; i1 < 0; i1 += 256);
			if (i1 < 16)
				buffer.append("0");
			buffer.append(Integer.toString(i1, 16));
		}

		return buffer.toString();
	}
	
	/**
	 * 解密后的字符串数据
	 * @param hex 解密字串
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public final String decrypt(String hex) throws BadPaddingException,
			IllegalBlockSizeException
	{

		byte encrypted[] = hexToBytes(hex);
		byte decrypted[] = decryptCipher.doFinal(encrypted);
		// The bytes are decoded with the platform default charset, the same one getBytes() uses in
		// encrypt.
		return new String(decrypted);
	}
}
