/*
 * Holds, for each of six message categories (commercial, customer, extra, handSlap, logistics and
 * system), a content string, a date string, a boolean flag and an unread count. The counts are
 * ints that default to 0, and the flags default to false until assigned.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class MessageData implements Serializable {
    public boolean commercialCollegeMessage;
    public String commercialContent;
    public String commercialDate;
    public int commercialUnreadNum;
    public String customerContent;
    public String customerDate;
    public boolean customerMessage;
    public int customerUnreadNum;
    public String extraContent;
    public String extraDate;
    public boolean extraMessage;
    public int extraUnreadNum;
    public String handSlapContent;
    public String handSlapDate;
    public boolean handSlapMessage;
    public int handSlapUnreadNum;
    public String logisticsContent;
    public String logisticsDate;
    public boolean logisticsMessage;
    public int logisticsUnreadNum;
    public String systemContent;
    public String systemDate;
    public boolean systemMessage;
    public int systemUnreadNum;
}
