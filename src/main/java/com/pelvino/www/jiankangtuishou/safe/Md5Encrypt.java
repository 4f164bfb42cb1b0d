package com.pelvino.www.jiankangtuishou.safe;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keyed MD5 used by {@link MD5Signaturer}: the lower-case hex MD5 digest of the content bytes
 * followed by the key bytes. A null key gives the plain MD5 of the content.
 */
public class Md5Encrypt {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Encrypt() {
    }

    /** Keyed MD5 of {@code content} in UTF-8. */
    public static String md5(byte[] key, String content) {
        return md5(key, content, null);
    }

    /** Keyed MD5 of {@code content} in {@code charset} (UTF-8 when null or unknown). */
    public static String md5(byte[] key, String content, String charset) {
        if (content == null) {
            content = "";
        }
        byte[] bytes;
        if (charset == null || charset.length() == 0) {
            bytes = content.getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                bytes = content.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                bytes = content.getBytes(StandardCharsets.UTF_8);
            }
        }
        return md5(key, bytes);
    }

    /** Keyed MD5 of {@code content}. */
    public static String md5(byte[] key, byte[] content) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (content != null) {
            digest.update(content);
        }
        if (key != null) {
            digest.update(key);
        }
        byte[] hash = digest.digest();
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[hash[i] & 0x0f];
        }
        return new String(out);
    }
}
