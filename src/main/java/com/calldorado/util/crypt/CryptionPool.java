/*
 * Keeps idle Cryption instances of one cipher mode, keyed by the string from Cryption.poolKey
 * (access key, secret key as hex, provider name), so get reuses one when it can and builds a new
 * one only otherwise. The map is guarded by synchronizing on it, while IV setup happens outside
 * the lock.
 */
package com.calldorado.util.crypt;

import java.security.Provider;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Idle {@link Cryption}s of one direction, kept per key pair so a Cipher is not built for every
 * request. Shared by {@link EncryptionPool} and {@link DecryptionPool}.
 */
final class CryptionPool {

    /**
     * A returned instance is dropped, not queued, once its key already holds four idle ones.
     */
    private static final int MAX_IDLE_PER_KEY = 4;

    private final int mode;
    private final Map<String, ArrayDeque<Cryption>> idle = new HashMap<>();

    CryptionPool(int mode) {
        this.mode = mode;
    }

    Cryption get(String accessKey, byte[] secretKey, byte[] iv, Provider provider) {
        String poolKey = Cryption.poolKey(accessKey, secretKey, provider);
        Cryption cryption = null;
        synchronized (idle) {
            ArrayDeque<Cryption> queue = idle.get(poolKey);
            if (queue != null) {
                // push puts returns at the head and poll takes from the head, so the most recently
                // returned instance is reused first.
                cryption = queue.poll();
            }
        }
        if (cryption == null) {
            cryption = new Cryption(mode, accessKey, secretKey, provider);
        }
        // Each handout re-inits with the caller's IV, so a reused instance never keeps the
        // previous IV. The instance is already off the queue, so no other caller can hold it.
        cryption.init(iv);
        return cryption;
    }

    void put(Cryption cryption) {
        if (cryption == null) {
            return;
        }
        synchronized (idle) {
            ArrayDeque<Cryption> queue = idle.get(cryption.getPoolKey());
            if (queue == null) {
                queue = new ArrayDeque<>();
                idle.put(cryption.getPoolKey(), queue);
            }
            // The contains check stops a double put from queuing one instance twice, which would
            // hand it to two callers at once.
            if (queue.size() < MAX_IDLE_PER_KEY && !queue.contains(cryption)) {
                queue.push(cryption);
            }
        }
    }
}
