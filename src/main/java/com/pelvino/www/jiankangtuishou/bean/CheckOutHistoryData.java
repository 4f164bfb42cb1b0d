/*
 * Paged withdrawal history: next flag and page counters, envelope fields, and one ListObjectBean
 * per record with channel, status, time and a double amount.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutHistoryData implements Serializable{

    public boolean next;
    public int pageNum;
    public int totalPages;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ListObjectBean> listObject;

    /**
     * listObject prints through List.toString, which calls each ListObjectBean.toString, e.g.
     * listObject=[ListObjectBean{channel='ALIPAY', status='WAIT_DEPOSIT', withdrawTime='null',
     * amount=222.0}]. A null list prints as null.
     */
    @Override
    public String toString() {
        return "CheckOutHistoryData{" +
                "next=" + next +
                ", pageNum=" + pageNum +
                ", totalPages=" + totalPages +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", listObject=" + listObject +
                '}';
    }

    public static class ListObjectBean {
        /**
         * channel : ALIPAY
         * status : WAIT_DEPOSIT
         * amount : 222
         */

        public String channel;
        public String status;
        public String withdrawTime;
        public double amount;

        @Override
        public String toString() {
            return "ListObjectBean{" +
                    "channel='" + channel + '\'' +
                    ", status='" + status + '\'' +
                    ", withdrawTime='" + withdrawTime + '\'' +
                    ", amount=" + amount +
                    '}';
        }
    }
}
