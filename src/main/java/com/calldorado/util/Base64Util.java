package com.calldorado.util;

import java.io.ByteArrayOutputStream;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding) for the server protocol's iv, req and reply
 * fields. Written out here because java.util.Base64 needs API 26.
 */
public final class Base64Util {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] DECODABET = new int[128];

    static {
        java.util.Arrays.fill(DECODABET, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            DECODABET[ALPHABET[i]] = i;
        }
    }

    private Base64Util() {
    }

    /**
     * Returns the Base64 text of the bytes, on one line, or null for null input.
     */
    public static String encodeBytes(byte[] source) {
        if (source == null) {
            return null;
        }
        StringBuilder out = new StringBuilder((source.length + 2) / 3 * 4);
        int i = 0;
        for (; i + 2 < source.length; i += 3) {
            int n = (source[i] & 0xff) << 16 | (source[i + 1] & 0xff) << 8 | (source[i + 2] & 0xff);
            out.append(ALPHABET[n >>> 18]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append(ALPHABET[n & 0x3f]);
        }
        int rest = source.length - i;
        if (rest == 1) {
            int n = (source[i] & 0xff) << 16;
            out.append(ALPHABET[n >>> 18]).append(ALPHABET[(n >>> 12) & 0x3f]).append("==");
        } else if (rest == 2) {
            int n = (source[i] & 0xff) << 16 | (source[i + 1] & 0xff) << 8;
            out.append(ALPHABET[n >>> 18]).append(ALPHABET[(n >>> 12) & 0x3f])
                    .append(ALPHABET[(n >>> 6) & 0x3f]).append('=');
        }
        return out.toString();
    }

    /**
     * Decodes Base64 text; whitespace (line breaks included) is skipped. Returns null for null
     * input and for text that is not Base64.
     */
    public static byte[] decode(String source) {
        if (source == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(source.length() * 3 / 4);
        int buffer = 0;
        int count = 0;
        int padding = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (c == '=') {
                padding++;
                continue;
            }
            // Data after padding, or a character outside the alphabet
            if (padding > 0 || c >= 128 || DECODABET[c] < 0) {
                return null;
            }
            buffer = buffer << 6 | DECODABET[c];
            if (++count == 4) {
                out.write(buffer >>> 16);
                out.write(buffer >>> 8);
                out.write(buffer);
                buffer = 0;
                count = 0;
            }
        }
        if (count == 1 || padding > 2 || (padding > 0 && count + padding != 4)) {
            return null;
        }
        if (count == 2) {
            out.write(buffer >>> 4);
        } else if (count == 3) {
            out.write(buffer >>> 10);
            out.write(buffer >>> 2);
        }
        return out.toByteArray();
    }

    /**
     * Decodes Base64 text given as (ASCII) bytes; see {@link #decode(String)}.
     */
    public static byte[] decode(byte[] source) {
        if (source == null) {
            return null;
        }
        return decode(new String(source, java.nio.charset.Charset.forName("US-ASCII")));
    }
}
