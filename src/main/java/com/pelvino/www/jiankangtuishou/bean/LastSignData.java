/*
 * Holds the error, success and time fields, plus leastSignTimes as a string.
 */
package com.pelvino.www.jiankangtuishou.bean;

public class LastSignData {
    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public String leastSignTimes;
    public String time;
}
