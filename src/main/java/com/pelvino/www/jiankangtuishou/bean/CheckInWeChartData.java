/*
 * Payment parameters response: time, success flag and error fields around ObjBean. ObjBean holds
 * the signed request values, app and partner ids, prepay id, order number, title and a double
 * total amount.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class CheckInWeChartData implements Serializable {

    public String time;
    public ObjBean obj;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;

    public static class ObjBean {

        public String timeStamp;
        public String paySign;
        public String wepackage;
        public String appId;
        public String nonceStr;
        public Object signType;
        public String authUrl;
        public String partnerId;
        public String prepayId;
        public double allOrderAmount;
        public String orderNo;
        public String goodTitle;

        /**
         * Quotes every String field but prints signType and allOrderAmount bare; for example, 12
         * prints as allOrderAmount=12.0. A null string field appears as 'null', and the output
         * includes paySign.
         */
        @Override
        public String toString() {
            return "ObjBean{" +
                    "timeStamp='" + timeStamp + '\'' +
                    ", paySign='" + paySign + '\'' +
                    ", wepackage='" + wepackage + '\'' +
                    ", appId='" + appId + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", signType=" + signType +
                    ", authUrl='" + authUrl + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", prepayId='" + prepayId + '\'' +
                    ", allOrderAmount=" + allOrderAmount +
                    ", orderNo='" + orderNo + '\'' +
                    ", goodTitle='" + goodTitle + '\'' +
                    '}';
        }
    }
}
