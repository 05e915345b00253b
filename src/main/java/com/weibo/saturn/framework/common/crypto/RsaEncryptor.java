/*
 * Encrypts a string with RSA and PKCS#1 v1.5 padding under an embedded public key, returning the
 * ciphertext as Base64 text built by Base64Coder.
 */
package com.weibo.saturn.framework.common.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {
	public String encrypt(String text)
			throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
				BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		// A new cipher and a freshly parsed key are created on every call, so calls share no
		// state.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		PublicKey publicKey = RsaKeys.parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC46y69c1rmEk6btBLCPgxJkCxdDcAH9k7kBLffgG1KWqUErjdv+aMkEZmBaprEW846YEwBn60gyBih3KU518fL3F+sv2b6xEeOxgjWO+NPgSWmT3q1up95HmmLHlgVwqTKqRUHd8+Tr43D5h+J8T69etX0YNdT5ACvm+Ar0HdarwIDAQAB");
		// getBytes uses the platform default charset, and with PKCS#1 padding a plaintext longer
		// than the key size minus 11 bytes makes doFinal throw IllegalBlockSizeException.
		byte[] plainBytes = text.getBytes();
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] encryptedBytes = cipher.doFinal(plainBytes);
		return new String(Base64Coder.encode(encryptedBytes));
	}
}
