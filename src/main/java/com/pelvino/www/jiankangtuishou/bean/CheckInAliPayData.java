/*
 * Payment setup response: envelope fields plus ObjBean with account, key and app identifiers,
 * order number, title, callback address and a double total. Three of its fields are typed Object,
 * so they accept any value.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class CheckInAliPayData implements Serializable {

    public String time;
    public ObjBean obj;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;

    public static class ObjBean {

        public String partner;
        public String seller;
        public String privateKey;
        public String appId;
        public String goodTitle;
        public String orderNo;
        public String callbackUrl;
        public Object appSecret;
        public double allOrderAmount;
        public Object mchId;
        public Object partnerId;
    }
}
