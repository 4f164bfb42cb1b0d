/*
 * Holds one order summary in obj: the amounts, goods count, parent number and point fields, plus
 * the list of per-merchant MerchanOrdersList entries. Only OrderDetailData overrides toString, and
 * its output nests the text of each merchant entry.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class OrderData implements Serializable {
    public OrderDetailData obj;

    public class OrderDetailData implements Serializable {
        /**
         * A double here, while allAmount and pointAmount next to it are strings.
         */
        public double amount;// 总金额
        public String allAmount;
        public int goodsNum; //总个数
        public String parentNo;
        public String pointAmount;
        public boolean usedPointFlg;
        public String usedPoint;

        public List<MerchanOrdersList> merchanOrders;

        /**
         * Prints only amount, goodsNum, parentNo and merchanOrders. The list prints each
         * MerchanOrdersList through that class's own toString.
         */
        @Override
        public String toString() {
            return "OrderDetailData{" +
                    "amount=" + amount +
                    ", goodsNum=" + goodsNum +
                    ", parentNo='" + parentNo + '\'' +
                    ", merchanOrders=" + merchanOrders +
                    '}';
        }
    }

    public OrderDetailData getObj() {
        return obj;
    }

    public void setObj(OrderDetailData obj) {
        this.obj = obj;
    }
}
