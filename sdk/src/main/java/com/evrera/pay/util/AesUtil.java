/*
 * Generates AES keys as hex strings and encrypts and decrypts with them, using AES in ECB mode
 * with PKCS5 padding through the JCE Cipher. A key from generateKey can be passed straight to
 * encrypt or decrypt, which both decode it with CryptoUtil.hexToBytes. Note that encrypt returns
 * hex text while decrypt takes raw ciphertext bytes, so callers convert between the two
 * themselves.
 */
package com.evrera.pay.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密、解密Util <br>
 */
public class AesUtil {

	private final static String logTag = AesUtil.class.getSimpleName();
	private final static String cipherInstanceName = "AES";
	private final static String charset = "UTF-8";
	private final static String transformation = "AES/ECB/PKCS5Padding";

	private AesUtil() {
	}

	/**
	 * 创建一个密钥
	 * 
	 * @return String
	 * @throws NoSuchAlgorithmException
	 */
	public static String generateKey() throws NoSuchAlgorithmException {

		KeyGenerator kgen = KeyGenerator.getInstance(cipherInstanceName);
		// A 128-bit key is 16 bytes, so the hex string round-trips into a usable key; a decoded
		// key that is not 16, 24 or 32 bytes makes Cipher.init throw InvalidKeyException.
		kgen.init(128);
		SecretKey secretKey = kgen.generateKey();
		byte[] enCodeFormat = secretKey.getEncoded();
		String strAesKey = CryptoUtil.bytesToHex(enCodeFormat);
		return strAesKey;

	}

	/**
	 * 加密传输数据
	 * 
	 * @param content
	 *            原文内容
	 * @return 加密后的内容
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 * @throws NoSuchAlgorithmException
	 */
	public static String encrypt(String content, String aesKey) throws UnsupportedEncodingException,
			NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
			NoSuchAlgorithmException {

		// 使用传入的AESkey加密
		Cipher cipher = Cipher.getInstance(transformation);
		byte[] raw = CryptoUtil.hexToBytes(aesKey);
		SecretKeySpec skeySpec = new SecretKeySpec(raw, cipherInstanceName);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		// PKCS5 padding always adds 1 to 16 bytes, so 5 bytes of UTF-8 text become one 16-byte
		// block and exactly 16 bytes become 32.
		byte[] encrypted = cipher.doFinal(content.getBytes(charset));
		return CryptoUtil.bytesToHexString(encrypted);
	}

	/**
	 * 解密经AES加密的响应内容
	 * 
	 * @param aesKey
	 * @param encrypted
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws NoSuchPaddingException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public static String decrypt(String aesKey, byte[] encrypted) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		byte[] raw = CryptoUtil.hexToBytes(aesKey);
		SecretKeySpec skeySpec = new SecretKeySpec(raw, cipherInstanceName);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		// doFinal throws BadPaddingException when the key is wrong or the data is not correctly
		// padded whole blocks; the plaintext bytes are then read with the GBK charset.
		byte[] original = cipher.doFinal(encrypted);
		return new String(original, "GBK");
	}
}
