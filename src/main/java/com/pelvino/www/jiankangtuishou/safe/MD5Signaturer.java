/*
 * Implements Signaturer by passing each sign and check overload to Md5Encrypt.md5. Every overload
 * uses the key field, which stays null until setKey is called, except sign(byte[], String), which
 * uses its own key argument. Check overloads compare the given signature with a freshly computed
 * one through StringUtils.equals. Stream overloads read the whole stream into memory first.
 */
package com.pelvino.www.jiankangtuishou.safe;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class MD5Signaturer implements Signaturer{
    private byte[] key;
    @Override
    public boolean check(String content, String signature, String charset) {
        return StringUtils.equals(signature, Md5Encrypt.md5(key,content, charset));
    }

    @Override
    public boolean check(String content, String signature) {
        // Passes a null charset to the three-argument check.
        return check(content, signature, null);
    }

    @Override
    public boolean check(byte[] content, String signature) {
        return StringUtils.equals(signature, Md5Encrypt.md5(key,content));
    }

    @Override
    public boolean check(InputStream is, String signature) {
        // Starts as false, so an IOException while reading leaves the result as a mismatch rather
        // than an error.
        boolean matched = false;
        try {
            matched = StringUtils.equals(signature, Md5Encrypt.md5(key,IOUtils.toByteArray(is)));
        } catch (IOException e) {
        }
        return matched;
    }

    @Override
    public String sign(String content) {
        return Md5Encrypt.md5(key,content);
    }

    @Override
    public String sign(String content, String charset) {
        return Md5Encrypt.md5(key,content, charset);
    }

    @Override
    public String sign(byte[] content) {
        return Md5Encrypt.md5(key,content);
    }

    @Override
    public String sign(InputStream is) {
        String signed = null;
        try {
            signed = Md5Encrypt.md5(key,IOUtils.toByteArray(is));
        } catch (IOException e) {
            // Unlike check(InputStream, String), a read failure here is thrown instead of hidden.
            throw new IllegalStateException("Failed to read input stream for signing", e);
        }
        return signed;
    }

    @Override
    public String sign(byte[] key, String content) {
        return Md5Encrypt.md5(key,content);
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * Prints the current time and its signature made with a null key.
     */
    public static void main(String[] args) {
        MD5Signaturer ss = new MD5Signaturer();
        System.out.println(new Date().getTime());
        System.out.println(ss.sign(""+new Date().getTime()));
    }
}
