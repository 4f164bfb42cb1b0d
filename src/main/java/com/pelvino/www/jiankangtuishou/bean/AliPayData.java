/*
 * Response envelope with time text, a single string payload in obj, a success flag, and an error
 * code and message.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class AliPayData implements Serializable {

    public String time;
    public String obj;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
}
