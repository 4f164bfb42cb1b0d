/*
 * Holds one page of goods items with paging fields (total pages, page number, next flag) and the
 * error code, message, success flag and time that travel with it.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendData implements Serializable{

    public int totalPages;
    public int pageNum;
    public boolean next;
    public String time;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean {
        public String percent;
        public String percent2;
        public String goodNo;
        public String listTitle;
        public String listIcon;
        /**
         * Unlike the String stock and sallNum in RecDialogGoodsBean, stock, sallNum and seckill
         * are ints here and read 0 when never set.
         */
        public int stock;
        public int sallNum;
        public String freeLimit;
        public double goodAmount;
        public String catNo;
        public boolean back;
        public int seckill;
        public String freeLimitSignTimes;

        /**
         * Covers every item field except freeLimitSignTimes.
         */
        @Override
        public String toString() {
            return "ListObjectBean{" +
                    "percent='" + percent + '\'' +
                    ", percent2='" + percent2 + '\'' +
                    ", goodNo='" + goodNo + '\'' +
                    ", listTitle='" + listTitle + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", stock=" + stock +
                    ", sallNum=" + sallNum +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", catNo='" + catNo + '\'' +
                    ", back=" + back +
                    ", seckill=" + seckill +
                    '}';
        }
    }

    /**
     * listObject is printed through List.toString, which calls each item's toString. Two items
     * give listObject=[ListObjectBean{...}, ListObjectBean{...}], and a null list gives
     * listObject=null.
     */
    @Override
    public String toString() {
        return "RecommendData{" +
                "totalPages=" + totalPages +
                ", pageNum=" + pageNum +
                ", next=" + next +
                ", time='" + time + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                ", bizSucc=" + bizSucc +
                ", listObject=" + listObject +
                '}';
    }
}
