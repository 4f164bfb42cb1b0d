/*
 * Holds one page of brands with paging, error and success fields; each brand carries its icon,
 * collect count, view count, status and a nested list of its goods with name, icon, amount and
 * number.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBrandData implements Serializable{

    public boolean next;
    public String time;
    public int totalPages;
    public String errMsg;
    public String errCode;
    public boolean bizSucc;
    public int pageNum;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean {
        public String brandName;
        public String icon;
        public String collectNum;
        public String brandNo;
        public int id;
        public String status;
        public int viewCount;
        public List<BrandGoodsBean> brandGoods;

        /**
         * goodsAmount is a String here, so it needs parsing before use as a number.
         */
        public static class BrandGoodsBean {
            public String goodsName;
            public String icon;
            public String goodsAmount;
            public String goodsNo;
            public int id;
            public String status;
        }
    }
}
