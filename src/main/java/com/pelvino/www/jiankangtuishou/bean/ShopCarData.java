/*
 * Holds a shopping cart split into validList and invalidList, alongside paging, error and success
 * fields. Both lists hold merchant groups, and each group holds its own cart goods. toString on
 * this class calls toString on each list, which in turn dumps each merchant group and its goods,
 * so one call prints the whole cart.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCarData implements Serializable{

    public int totalPages;
    public int pageNum;
    public List<ValidListBean> invalidList;
    public boolean next;
    public String time;
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public List<ValidListBean> validList;

    /**
     * Declares no members; both cart lists use ValidListBean instead.
     */
    public class InvalidListData {

    }

    public static class ValidListBean implements Serializable {
        public String merchantNo;
        public String brandIcon;
        public String merchantName;
        /**
         * isChecked and isEditing exist on both the merchant group and each cart item. Nothing in
         * these classes keeps the two levels in step, so code that flips one must update the other
         * itself.
         */
        public boolean isChecked;
        public boolean isEditing;
        public List<CartGoodsBean> cartGoods;

        /**
         * Leaves out isChecked and isEditing.
         */
        @Override
        public String toString() {
            return "ValidListBean{" +
                    "merchantNo='" + merchantNo + '\'' +
                    ", brandIcon='" + brandIcon + '\'' +
                    ", merchantName='" + merchantName + '\'' +
                    ", cartGoods=" + cartGoods +
                    '}';
        }

        public static class CartGoodsBean implements Serializable {
            public String freeLimitSignTimes;
            public String goodNo;
            public String cartNo;
            public boolean isChecked;
            //限免的文字
            public String freeLimitStr;
            public String merchantNo;
            public String goodAmount;
            public String userId;
            public String valuees;
            public int stockId;
            public String listIcon;
            public int stock;
            public boolean back;
            public String goodTitle;
            public boolean isEditing;
            public int goodNum;
            /**
             * The item holds goodAmount and stockPrice as Strings but price as a double, so
             * comparing them means parsing the strings first. stockId, stock, goodNum, perBuyLimit
             * and stockPriceStock are ints that read 0 when never set.
             */
            public double price;
            public int perBuyLimit;
            public String stockPrice;// 活动价
            public int stockPriceStock;

            /**
             * Leaves out freeLimitSignTimes, isChecked, isEditing, goodAmount and perBuyLimit.
             */
            @Override
            public String toString() {
                return "CartGoodsBean{" +
                        "stockPriceStock=" + stockPriceStock +
                        ", stockPrice=" + stockPrice +
                        ", goodNo='" + goodNo + '\'' +
                        ", cartNo='" + cartNo + '\'' +
                        ", merchantNo='" + merchantNo + '\'' +
                        ", valuees='" + valuees + '\'' +
                        ", stockId=" + stockId +
                        ", listIcon='" + listIcon + '\'' +
                        ", stock=" + stock +
                        ", back=" + back +
                        ", goodTitle='" + goodTitle + '\'' +
                        ", goodNum=" + goodNum +
                        ", price=" + price +
                        ", userId='" + userId + '\'' +
                        ", freeLimitStr='" + freeLimitStr + '\'' +
                        '}';
            }
        }
    }

    /**
     * Prints all nine fields; a cart with one merchant and two items shows
     * validList=[ValidListBean{..., cartGoods=[CartGoodsBean{...}, CartGoodsBean{...}]}].
     */
    @Override
    public String toString() {
        return "ShopCarData{" +
                "totalPages=" + totalPages +
                ", pageNum=" + pageNum +
                ", invalidList=" + invalidList +
                ", next=" + next +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", validList=" + validList +
                '}';
    }
}
