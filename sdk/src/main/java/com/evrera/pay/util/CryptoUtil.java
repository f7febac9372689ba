/*
 * Static helpers that write bytes as uppercase hex and parse hex back, compute MD5 and SHA-1
 * digests as hex, RSA-encrypt text with a given or stored public key, join three fields with '|'
 * and build a random 16-digit string. md5, sha1 and encryptWithRsa catch their own failures, log
 * them through UmfLog and return null or an empty string instead of throwing, so callers must
 * check the result.
 */
package com.evrera.pay.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Random;

import javax.crypto.Cipher;

/**
 * 加密/摘要/编码等的辅助工具类
 */
public class CryptoUtil {
	private static final String logTag = CryptoUtil.class.getSimpleName();

	private CryptoUtil() {
	}

	/**
	 * 将字节流数组转为hex字符串
	 * 
	 * @param dataBytes
	 *            字节流数据
	 * @return 返回Hex字符串
	 */
	public static final String bytesToHex(byte[] dataBytes) {
		StringBuffer sb = new StringBuffer(dataBytes.length << 1);
		for (int i = 0; i < dataBytes.length; i++) {
			// The byte is sign-extended to int, so the mask is needed: 0xAF becomes 0xFFFFFFAF,
			// >>> 4 gives 0x0FFFFFFA and & 0x0f leaves 0xA, written 'A'; the low nibble then adds
			// 'F', giving "AF".
			sb.append(hexDigits[(dataBytes[i] >>> 4) & 0x0f]);
			sb.append(hexDigits[dataBytes[i] & 0x0f]);
		}

		return sb.toString();
	}

	/**
	 * 十六进制数组，用于供 bytesToHex 表示十六进制的字符串的字面值
	 */
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * md5算法，不可逆加密，一般用于加密后比较看是否与其他加密后的字符串相等 身份验证等， 但无法用于加解密
	 * 
	 * @return hex字符串
	 */
	public static String md5(String data) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			char[] conCh = data.toCharArray();
			byte[] conByte = new byte[conCh.length];
			for (int i = 0; i < conCh.length; i++) {
				// Only the low 8 bits of each char are kept, so ASCII text hashes as its ASCII
				// bytes while characters above U+00FF are cut to one byte each.
				conByte[i] = (byte) conCh[i];
			}
			byte[] digest = messageDigest.digest(conByte);
			return bytesToHex(digest);
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
		}

		return null;
	}

	/**
	 * SHA1摘要算法
	 */
	public static String sha1(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			// The digest covers the GBK bytes, so non-ASCII text hashes differently than it would
			// under UTF-8.
			digest.update(content.getBytes("GBK"));
			return bytesToHexString(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		}
		// Failure gives an empty string here, not null as in md5.
		return "";
	}

	public static final byte[] hexToBytes(String hexString) {
		// Two hex characters make one byte; an odd last character is dropped by the division, and
		// a non-hex pair throws NumberFormatException. "1Fff" gives 0x1F and then 255, which the
		// cast turns into -1.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 将字节流数组转为hex字符串
	 * 
	 * @param src
	 *            字节流数据
	 * @return 返回Hex字符串
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuffer sb = new StringBuffer(src.length << 1);
		for (int i = 0; i < src.length; i++) {
			sb.append(hexDigits[(src[i] >>> 4) & 0x0f]);
			sb.append(hexDigits[src[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 将三个字段用"|"连接
	 */
	public static String joinFields(String encryptedKey, String encryptedBody, String aesKey) {
		return encryptedKey + "|" + encryptedBody + "|" + aesKey;
	}

	/**
	 * 使用CaHelper提供的公钥加密全文
	 */
	public static String encryptWithStoredKey(String input) {
		return encryptWithRsa(input, CaHelper.loadPublicKey());
	}

	/**
	 * 使用公钥加密全文(RSA/ECB/PKCS1Padding, GBK编码)
	 * 
	 * @return 加密结果的hex字符串, 出错时为null
	 */
	public static String encryptWithRsa(String input, PublicKey publicKey) {
		String result = null;
		try {
			// PKCS#1 v1.5 padding allows at most the key size in bytes minus 11 per doFinal, so a
			// 1024-bit key takes 117 GBK bytes; longer input throws, is logged, and null is
			// returned.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encrypted = cipher.doFinal(input.getBytes("GBK"));
			result = bytesToHex(encrypted);
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 随机产生16个数字组成的随机字符串
	 * @param length 未使用, 长度固定为16
	 * @return 数字的随机字符串
	 */
	public static String randomDigits(int length) {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			int number = random.nextInt(10);
			sb.append("" + number);
		}

		return sb.toString();
	}
}
