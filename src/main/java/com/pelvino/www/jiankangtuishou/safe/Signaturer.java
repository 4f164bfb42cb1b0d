/*
 * Contract for making and verifying signatures over strings, with an optional charset, over byte
 * arrays or streams, plus a sign overload that takes its key per call.
 */
package com.pelvino.www.jiankangtuishou.safe;

import java.io.InputStream;

public interface Signaturer {
    public boolean check(String content,String signature,String charset);

    public boolean check(String content,String signature);

    public boolean check(byte[] content, String signature);

    public boolean check(InputStream is, String signature);

    public String sign(String content);

    public String sign(String content,String charset);

    public String sign(byte[] content);

    public String sign(InputStream is);

    public String sign(byte[] key,String content);

}
