package com.calldorado.util.crypt;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One AES/CBC/PKCS5Padding cipher for one direction (encrypt or decrypt) of the server protocol.
 * The AES key is derived (PBKDF2, HMAC-SHA1) from the access key as password and the secret key as
 * salt; a derived key is kept per key pair, so the derivation runs once per pair. Instances are
 * handed out by {@link EncryptionPool} and {@link DecryptionPool}, which set the IV before use.
 */
public final class Cryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA1";
    private static final int KEY_ITERATIONS = 1000;
    private static final int KEY_BITS = 128;

    private static final Map<String, SecretKeySpec> derivedKeys = new HashMap<>();

    private final int mode;
    private final String poolKey;
    private final SecretKeySpec key;
    private final Cipher cipher;

    Cryption(int mode, String accessKey, byte[] secretKey, Provider provider) {
        this.mode = mode;
        this.poolKey = poolKey(accessKey, secretKey, provider);
        try {
            this.key = deriveKey(accessKey, secretKey);
            this.cipher = provider == null ? Cipher.getInstance(TRANSFORMATION)
                    : Cipher.getInstance(TRANSFORMATION, provider);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cipher not available: " + TRANSFORMATION, e);
        }
    }

    /**
     * Sets the 16-byte IV for the next {@link #execute(byte[])}.
     */
    void init(byte[] iv) {
        try {
            cipher.init(mode, key, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Bad IV for " + TRANSFORMATION, e);
        }
    }

    /**
     * Encrypts or decrypts the whole input. Returns null when the input can't be processed (for a
     * decryption: wrong key, wrong IV or damaged data).
     */
    public byte[] execute(byte[] input) {
        if (input == null) {
            return null;
        }
        try {
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    String getPoolKey() {
        return poolKey;
    }

    static String poolKey(String accessKey, byte[] secretKey, Provider provider) {
        StringBuilder sb = new StringBuilder(accessKey).append('|');
        for (byte b : secretKey) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.append('|').append(provider == null ? "" : provider.getName()).toString();
    }

    private static SecretKeySpec deriveKey(String accessKey, byte[] secretKey) throws GeneralSecurityException {
        String id = poolKey(accessKey, secretKey, null);
        synchronized (derivedKeys) {
            SecretKeySpec spec = derivedKeys.get(id);
            if (spec == null) {
                PBEKeySpec pbe = new PBEKeySpec(accessKey.toCharArray(), secretKey, KEY_ITERATIONS, KEY_BITS);
                byte[] raw = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(pbe).getEncoded();
                pbe.clearPassword();
                spec = new SecretKeySpec(raw, "AES");
                derivedKeys.put(id, spec);
            }
            return spec;
        }
    }
}
