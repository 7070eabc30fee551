package com.calldorado.util.crypt;

import java.security.Provider;

import javax.crypto.Cipher;

/**
 * Hands out encrypting {@link Cryption}s set to the given key pair and IV; callers give them back
 * with {@link #putEncryption(Cryption)} after use.
 */
public final class EncryptionPool {

    private static final CryptionPool pool = new CryptionPool(Cipher.ENCRYPT_MODE);

    private EncryptionPool() {
    }

    /**
     * @param provider the JCE provider for the cipher, or null for the platform's default
     */
    public static Cryption getEncryption(String accessKey, byte[] secretKey, byte[] iv, Provider provider) {
        return pool.get(accessKey, secretKey, iv, provider);
    }

    public static void putEncryption(Cryption cryption) {
        pool.put(cryption);
    }
}
