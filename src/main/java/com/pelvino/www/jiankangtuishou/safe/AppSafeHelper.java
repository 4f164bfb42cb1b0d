/*
 * Static helpers that give the current epoch-millisecond time as a string, an MD5Signaturer
 * signature of text, and a Des3 encoding.
 */
package com.pelvino.www.jiankangtuishou.safe;

import java.util.Date;

public class AppSafeHelper {

    public static String getSTime(){
        String stime=""+ new Date().getTime();
        return stime;
    }
    public static String getMD5STime(){
        String stime=""+ new Date().getTime();
        return sign(stime);
    }

    public static String sign(String content) {
        // A new signer is built on each call and never given a key, so its key stays null.
        MD5Signaturer md5Signaturer = new MD5Signaturer();
         return md5Signaturer.sign(content);
    }

    public static String encode(String content) throws Exception {
        return    Des3.encode(content);
    }
}
