package com.pelvino.www.jiankangtuishou.safe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES encryption of the secrets the app sends (passwords, the SMS signature):
 * DESede/CBC/PKCS5Padding over the UTF-8 bytes with the fixed key and IV below, output as Base64
 * without line breaks.
 */
public class Des3 {

    /** 24-byte 3DES key shared with the server. */
    private static final String SECRET_KEY = "pelvino2018jktsSecretKey";
    /** 8-byte CBC initialisation vector shared with the server. */
    private static final String IV = "01234567";
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    private Des3() {
    }

    /** Encrypts {@code plainText} and returns it Base64-encoded. */
    public static String encode(String plainText) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
