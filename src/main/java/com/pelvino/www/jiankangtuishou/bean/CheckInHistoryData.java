package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class CheckInHistoryData implements Serializable {

    /**
     * next : false
     * pageNum : 1
     * totalPages : 0
     * bizSucc : true
     * errCode :
     * errMsg :
     * listObject : []
     */

    public boolean next;
    /**
     * The sample shows an empty history reporting pageNum 1 and totalPages 0.
     */
    public int pageNum;
    public int totalPages;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean {
        /**
         * channel : WX_PAY
         * status : WAIT_DEPOSIT
         * depositTime : null
         * amount : 3210
         */
        public String channel;
        public String status;
        /**
         * depositTime can be null, as in the sample above.
         */
        public String depositTime;
        /**
         * Double amount; the sample value is 3210.
         */
        public double amount;
    }
}
