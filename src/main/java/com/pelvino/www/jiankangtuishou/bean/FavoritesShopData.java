/*
 * Paged favorites list: a next flag, page number and totalPages, with entries holding collection
 * and goods fields, where only stock is an int. Entries also hold a second set of listing, price,
 * coupon, commission and seckill strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class FavoritesShopData implements Serializable {

    public boolean next;
    public int pageNum;
    /**
     * totalPages is a double here, unlike the int used by the history responses.
     */
    public double totalPages;
    public List<FavoritesShopDetailData> listObject;

    public class FavoritesShopDetailData {

        public String collectionNo;
        public String img;
        public int stock;
        public String goodNo;
        public String goodAmount;
        public String title;
        public String oldAmount;

        public String listIcon;
        public String listTitle;
        public String reservePrice;
        public String itemId;
        public String percent;
        public String percent2;
        public String couponInfo;
        public String volume;
        public String zkFinalPrice;
        public String seckill;
        public String tkl;
        public String seckillStatus;
        public String type;
        public String commission;
    }
}
