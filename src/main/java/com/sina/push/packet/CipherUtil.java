/*
 * Holds stateless static helpers: a random 16-byte RC4 key, an RSA public key rebuilt from the raw
 * modulus and exponent, RSA enciphering, and RC4 in both directions. Each call builds a fresh
 * Cipher, and any provider or key error comes back as an unchecked IllegalStateException.
 */
package com.sina.push.packet;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The socket's ciphers: an RC4 session key, sent to the server plain or under its RSA key, that
 * enciphers each frame's payload from the start of the key stream.
 */
public class CipherUtil {

	public static byte[] generateRc4Key() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	public static PublicKey createPublicKey(byte[] n, byte[] e) {
		try {
			// Signum 1 reads n and e as unsigned big-endian magnitudes, so a leading byte of 0x80
			// or above is not taken as negative.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, n), new BigInteger(1, e));
			return KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static byte[] rsaEncrypt(byte[] data, PublicKey key) {
		try {
			// PKCS#1 padding accepts at most the modulus size less 11 bytes, which is ample for
			// the 16-byte key.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static byte[] rc4Encrypt(byte[] data, byte[] key) {
		return rc4(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] rc4Decrypt(byte[] data, byte[] key) {
		return rc4(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] rc4(int mode, byte[] data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("RC4");
			cipher.init(mode, new SecretKeySpec(key, "RC4"));
			return cipher.doFinal(data);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}
}
