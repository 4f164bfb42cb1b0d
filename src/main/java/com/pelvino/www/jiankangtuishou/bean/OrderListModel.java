/*
 * Holds one page of orders as fastjson builds it from the orderList.do answer, nested three
 * levels: orders, their merchant orders, then OrderGoods entries. Private fields are filled
 * through their setters and the public status field directly, so the JSON keys follow those names.
 * The request filters by a tab code from "1" to "4", while each order's status comes back as a
 * name such as WAIT_PAY. Every nested type is static and Serializable, so it can be created
 * without an outer instance and the whole page serializes together.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of orderList.do {currentPage, status}: one page of orders in listObject, with next
 * telling whether another page follows. Each order holds its merchant orders, each of those its
 * goods.
 */
public class OrderListModel implements Serializable {

    private boolean next;
    /**
     * Stays null when the answer has no listObject key, as do the nested lists.
     */
    private List<ListObjectBean> listObject;

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /** One order (a parent order over one or more merchants). */
    public static class ListObjectBean implements Serializable {
        /** Order status, e.g. WAIT_PAY, PAY_SUCCESS, IN_DISTRIBUTION, CONFIRM_RECEIPT. */
        public String status;
        /**
         * The order number, amount and goods count are kept as the strings the server sends;
         * nothing here parses them.
         */
        private String parentNo;
        private String amount;
        private String goodsNum;
        private List<MerchanOrdersBean> merchanOrders;

        public String getParentNo() {
            return parentNo;
        }

        public void setParentNo(String parentNo) {
            this.parentNo = parentNo;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }

        public List<MerchanOrdersBean> getMerchanOrders() {
            return merchanOrders;
        }

        public void setMerchanOrders(List<MerchanOrdersBean> merchanOrders) {
            this.merchanOrders = merchanOrders;
        }

        /** The part of the order sold by one merchant. */
        public static class MerchanOrdersBean implements Serializable {
            private String brandIcon;
            private String merchantName;
            /**
             * The merchant's number and display name both arrive as strings.
             */
            private String merchantNo;
            private List<OrderGoods> orderGoods;

            public String getBrandIcon() {
                return brandIcon;
            }

            public void setBrandIcon(String brandIcon) {
                this.brandIcon = brandIcon;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public String getMerchantNo() {
                return merchantNo;
            }

            public void setMerchantNo(String merchantNo) {
                this.merchantNo = merchantNo;
            }

            public List<OrderGoods> getOrderGoods() {
                // Returns the stored goods list itself, not a copy.
                return orderGoods;
            }

            public void setOrderGoods(List<OrderGoods> orderGoods) {
                this.orderGoods = orderGoods;
            }
        }
    }
}
