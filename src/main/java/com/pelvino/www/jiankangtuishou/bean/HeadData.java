/*
 * Holds an error code, a message, a success value and a time, plus one HeadList in obj. bizSucc is
 * a String here, and HeadData is not Serializable.
 */
package com.pelvino.www.jiankangtuishou.bean;

public class HeadData {
    public String errCode;
    public String errMsg;
    public String bizSucc;
    public String time;
    public HeadList obj;
    /**
     * A non-static inner class whose evaluation fields are all strings; creating one needs a
     * HeadData instance.
     */
    public class HeadList{
        public String cell;
        public String descriptionMatch;
        public String evaluateImgs;
        public String evaluateNo;
        public String gmtCreate;
        public String gmtModified;
        public String goodAttrName;
        public String goodNo;
        public String imgUrl;
        public String logisticsService;
        public String memo;
        public String orderNo;
        public String serviceAttitude;
    }
}
