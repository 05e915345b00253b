/*
 * Abstracts the key lookup, request signing, secret calculation and decryption that
 * NativeSecretSource implements.
 */
package com.weibo.saturn.framework.common.crypto;

public interface SecretSource {
    String lookupValue(String key);

    String sign(String s, String uri);

    String calculateSecret(String k);

    String decryptValue(String itemId);
}
