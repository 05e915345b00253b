/*
 * Computes the MD5 digest of a string's default-charset bytes and returns it as 32 lowercase hex
 * characters, or null when any exception occurs, including a null input.
 */
package com.sina.weibo.util;

import java.security.MessageDigest;

public class Md5Util {
	public static String md5Hex(String str) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f', };
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte[] md5Bytes = md.digest();
			char[] cha = new char[32];
			for (int i = 0, k = 0; i < 16; i++) {
				byte b = md5Bytes[i];
				// The byte is sign-extended to int, but masking with 0xf keeps just the high
				// nibble: (byte)0xA5 gives 0xA here, then 0x5 below, producing "a5".
				cha[k++] = hexDigits[b >>> 4 & 0xf];
				cha[k++] = hexDigits[b & 0xf];
			}
			result = new String(cha);
		} catch (Exception e) {
		}

		return result;
	}

}
