/*
 * Holds one gift order entry as strings, including orderAmount and canCarryAmount, which need
 * parsing before any arithmetic.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class OrderGiftListDetail implements Serializable{
    public String gmtCreate;
    public String headImg;
    public String memo;
    public String nickName;
    public String orderAmount;
    public String orderNo;
    public String pollCode;
    public String status;
    public String canCarryAmount;
}
