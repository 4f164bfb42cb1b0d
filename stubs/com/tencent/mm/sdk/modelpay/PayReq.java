/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayReq (old WeChat SDK, not on Maven Central): the
 * fields of a WeChat pay request the app fills in.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * A WeChat pay request.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
