/*
 * Wraps pooled Cryption objects to encrypt and decrypt bytes with fixed key strings and random
 * 16-byte IVs. Each method borrows a Cryption from EncryptionPool or DecryptionPool, built from
 * the key, the secret bytes and the IV. It runs execute once and returns the Cryption to the pool.
 * decrypt(byte[]) expects the IV in the first 16 bytes of its input, while encryptStatsData sends
 * the IV and the ciphertext as Base64 fields in a query-style string.
 */
package com.calldorado.util;

import com.calldorado.util.crypt.Cryption;
import com.calldorado.util.crypt.DecryptionPool;
import com.calldorado.util.crypt.EncryptionPool;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public final class EncryptionUtil {


    private static final String TAG = "EncryptionUtil";

    /**
     * Sixteen random bytes, the IV length that decrypt(byte[]) assumes when it splits its input.
     */
    public static byte[] generateIv()
    {
        SecureRandom sr = new SecureRandom();
        byte[] iv = new byte[16];
        sr.nextBytes(iv);
        return iv;
    }

    /**
     * The IV is not added to the output. To decrypt later, the caller needs the same iv, either
     * passed separately or placed in front of the ciphertext for decrypt(byte[]).
     */
    public static byte[] encrypt(byte[] plainText, byte[] iv){

        Cryption cryption = EncryptionPool.getEncryption("YOUR_ACCESS_KEY",
                "YOUR_SECRET_KEY".getBytes(), iv, null);
        byte[] output = cryption.execute(plainText);
        EncryptionPool.putEncryption(cryption);
        return output;
    }

    public static String decrypt(byte[] plainText) throws UnsupportedEncodingException
    {
        // Null or empty input yields null without touching the pool.
        if(plainText == null || plainText.length == 0)
        {
            return null;
        }

        // The first 16 bytes hold the IV, the rest is the encrypted data
        byte[] iv = new byte[16];
        // A 48-byte input, for example, splits into a 16-byte IV and 32 bytes of ciphertext. The
        // input therefore needs at least 16 bytes.
        byte[] actualData = new byte[plainText.length - 16];



        System.arraycopy(plainText, 0, iv, 0, iv.length);

        System.arraycopy(plainText, 16, actualData, 0, plainText.length - 16);


        Cryption decryption = DecryptionPool.getDecryption("YOUR_ACCESS_KEY",
                "YOUR_SECRET_KEY".getBytes(), iv, null);
        byte[] decrypted = decryption.execute(actualData);
        DecryptionPool.putDecryption(decryption);
        // A null result from execute is passed on as null. Otherwise the bytes are decoded as
        // UTF-8.
        return decrypted == null ? null : new String(decrypted, 0, decrypted.length,
                "UTF-8");
    }

    /**
     * Here the IV comes separately, and the whole array is treated as ciphertext.
     */
    public static String decrypt(byte[] plainText, byte[] iv) throws UnsupportedEncodingException
    {

        Cryption decryption = DecryptionPool.getDecryption("YOUR_ACCESS_KEY",
                "YOUR_SECRET_KEY".getBytes(), iv, null);
        byte[] decrypted = decryption.execute(plainText);
        DecryptionPool.putDecryption(decryption);
        return decrypted == null ? null : new String(decrypted, 0, decrypted.length, "UTF-8");
    }



    private static byte[] createIV() {
        SecureRandom sr = new SecureRandom();
        byte[] iv = new byte[16];
        sr.nextBytes(iv);
        return iv;
    }

    /**
     * Uses the separate stats key pair. It returns "IV=<base64 iv>&DATA=<base64 ciphertext>", or a
     * fixed failure message if UTF-8 encoding throws.
     */
    public static String encryptStatsData(String dataString) {
        byte[] iv = createIV();
        String encryptedData = "";
        Cryption cryption = EncryptionPool.getEncryption("YOUR_STATS_ACCESS_KEY", "YOUR_STATS_SECRET_KEY".getBytes(), iv, null);

        try {

            byte[] encrypted = cryption.execute(dataString.getBytes("UTF-8"));

            encryptedData += "IV=" + Base64Util.encodeBytes(iv);
            encryptedData += "&DATA=" + Base64Util.encodeBytes(encrypted);
        } catch (UnsupportedEncodingException ex) {
            encryptedData = "Encryption of DATA failed";
        }
        // The Cryption goes back to the pool on both the success and the failure path.
        EncryptionPool.putEncryption(cryption);

        return encryptedData;

    }
}
