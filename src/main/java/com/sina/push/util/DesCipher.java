/*
 * Encrypts and decrypts with DES under a key taken from a string, either on raw bytes or on
 * strings carried as Base64 text. The string methods chain the byte methods with the Base64
 * helpers, so encryptString output is what decryptString expects. Each call rebuilds the key and
 * cipher from the stored key bytes, so an instance holds no cipher state between calls.
 */
package com.sina.push.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

	private byte[] key;

	public DesCipher(String key) {
		// Uses the platform default charset, so the key bytes, and thus the DES key, can differ
		// between platforms with different defaults.
		this.key = key.getBytes();
	}

	public byte[] encrypt(byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		// DESKeySpec reads the first 8 bytes and throws InvalidKeyException if there are fewer.
		// For example, an 8-character ASCII key is enough, while a 6-character one fails here.
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey skey = keyFactory.generateSecret(dks);
		// The bare algorithm name leaves mode and padding to the provider's defaults, so both
		// sides must use the same provider defaults.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, skey, sr);
		return cipher.doFinal(data);
	}

	public byte[] decrypt(byte[] data) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey skey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, skey, sr);
		return cipher.doFinal(data);
	}

	public String encryptString(String data) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Base64 with NO_WRAP gives a single line with no line breaks.
		return toBase64String(encrypt(data.getBytes()));
	}

	public String decryptString(String data) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Plaintext bytes are turned back into text with the platform default charset, matching
		// encryptString only when both sides share that default.
		return new String(decrypt(fromBase64String(data)));
	}

	public static String toBase64String(byte[] data) {
		if (data == null) {
			return null;
		}
		// A null array gives null instead of an exception.
		return new String(Base64.encode(data, Base64.NO_WRAP));
	}

	public static byte[] fromBase64String(String base64String) {
		if (base64String == null) {
			return null;
		}

		// DEFAULT decoding also accepts wrapped input; malformed Base64 throws
		// IllegalArgumentException.
		return Base64.decode(base64String, Base64.DEFAULT);
	}
}
