/*
 * Turns a Base64 string into an RSA PublicKey by decoding it with Base64Coder and reading the
 * bytes as an X.509 public key structure.
 */
package com.weibo.saturn.framework.common.crypto;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

class RsaKeys {
	public static PublicKey parsePublicKey(String publicKey)
			throws NoSuchAlgorithmException, InvalidKeySpecException{
		// Characters outside the Base64 alphabet can end in a RuntimeException from decode rather
		// than InvalidKeySpecException.
		byte[] publicKeyBytes = Base64Coder.decode(publicKey.getBytes());
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(publicKeySpec);
	}
}
