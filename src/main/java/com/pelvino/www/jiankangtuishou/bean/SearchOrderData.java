/*
 * Holds one page of goods items with paging, error and success fields; totalItems is a String
 * while totalPages and pageNum are ints.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class SearchOrderData implements Serializable{

    public boolean next;
    public String totalItems;
    public String time;
    public int totalPages;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;
    public int pageNum;
    public List<ListObjectBean> listObject;

    /**
     * Same fields as RecommendData.ListObjectBean, but a separate type without its own toString.
     */
    public static class ListObjectBean {
        public String percent;
        public String percent2;
        public String goodNo;
        public String listTitle;
        public String listIcon;
        public int stock;
        public int sallNum;
        public String freeLimit;
        public double goodAmount;
        public String catNo;
        public boolean back;
        public int seckill;
        public String freeLimitSignTimes;
    }
}
