/*
 * Holds one order's details with the error code, message, success flag and time that come with it.
 * The detail object carries order-level fields such as status, consignee, address, payment and
 * merchant data, plus a list of OrderGoods lines. Calling toString here cascades: it prints obj
 * through SkuDetailData.toString, which prints orderGoods through List.toString and so calls each
 * OrderGoods.toString.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class SkuData implements Serializable{

    public SkuDetailData obj;
    public String time;
    public boolean bizSucc;
    public String errMsg;
    public String errCode;

    /**
     * Delegates obj to SkuDetailData.toString, so a null obj prints obj=null.
     */
    @Override
    public String toString() {
        return "SkuData{" +
                "obj=" + obj +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                '}';
    }

    /**
     * Non-static inner class whose fields are plain storage. mchAllAmount and mchTotoalCount are
     * not derived from orderGoods here, so they keep whatever was set even if the list changes.
     * mchAllAmount is a double, while each OrderGoods amount is a String.
     */
    public class SkuDetailData implements Serializable{
        /**
         * Stays null until set.
         */
        public List<OrderGoods> orderGoods ;
        /**
         * 订单状态
         */
        public String status;

        /**
         * 商家名称
         */
        public String merchantName;
        /**
         * 收货人电话
         */
        public String consigneeCell;
        /**
         * 收货地址
         */
        public String consigneeAddress;
        /**
         * 父级订单号
         */
        public String parentNo;
        /**
         * 创建日期
         */
        public String gmtCreate;
        /**
         * 订单号
         */
        public String orderNo;
        /**
         * 商户号
         */
        public String merchantNo;
        /**
         * 支付时间
         */
        public String payTime;
        /**
         * 买家留言
         */
        public String buyerMemo;
        /**
         *  收货人
         */
        public String consignee;
        /**
         * 支付类型
         */
        public String payType;
        /**
         * 品牌图标
         */
        public String brandIcon;
        /**
         * 联系方式
         */
        public String tel;

        /**
         * 总价(只计算子订单总数）
         */
        public double mchAllAmount;

        /**
         * 总量（所有子订单的总商品量）
         */
        public int mchTotoalCount;

        /**
         * Prints every field, with orderGoods shown as [OrderGoods{...}, ...] or null, and each
         * line in the shorter form that OrderGoods.toString gives.
         */
        @Override
        public String toString() {
            return "SkuDetailData{" +
                    "orderGoods=" + orderGoods +
                    ", status='" + status + '\'' +
                    ", merchantName='" + merchantName + '\'' +
                    ", consigneeCell='" + consigneeCell + '\'' +
                    ", consigneeAddress='" + consigneeAddress + '\'' +
                    ", parentNo='" + parentNo + '\'' +
                    ", gmtCreate='" + gmtCreate + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", merchantNo='" + merchantNo + '\'' +
                    ", payTime='" + payTime + '\'' +
                    ", buyerMemo='" + buyerMemo + '\'' +
                    ", consignee='" + consignee + '\'' +
                    ", payType='" + payType + '\'' +
                    ", brandIcon='" + brandIcon + '\'' +
                    ", tel='" + tel + '\'' +
                    ", mchAllAmount=" + mchAllAmount +
                    ", mchTotoalCount=" + mchTotoalCount +
                    '}';
        }
    }

}
