/*
 * Holds one WXDetailData of string payment fields: appId, partnerId, prepayId, nonceStr,
 * timeStamp, wepackage and paySign, plus orderNo, goodTitle and allOrderAmount.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class WXPayData implements Serializable {
    public WXDetailData obj;

    public class WXDetailData{
        public String timeStamp;
        public String goodTitle;
        public String nonceStr;
        public String partnerId;
        public String prepayId;
        public String allOrderAmount;
        public String orderNo;
        public String paySign;
        public String appId;
        public String wepackage;
    }
}
