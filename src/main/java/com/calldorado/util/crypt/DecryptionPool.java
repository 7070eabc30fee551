package com.calldorado.util.crypt;

import java.security.Provider;

import javax.crypto.Cipher;

/**
 * Hands out decrypting {@link Cryption}s set to the given key pair and IV; callers give them back
 * with {@link #putDecryption(Cryption)} after use.
 */
public final class DecryptionPool {

    private static final CryptionPool pool = new CryptionPool(Cipher.DECRYPT_MODE);

    private DecryptionPool() {
    }

    /**
     * @param provider the JCE provider for the cipher, or null for the platform's default
     */
    public static Cryption getDecryption(String accessKey, byte[] secretKey, byte[] iv, Provider provider) {
        return pool.get(accessKey, secretKey, iv, provider);
    }

    public static void putDecryption(Cryption cryption) {
        pool.put(cryption);
    }
}
