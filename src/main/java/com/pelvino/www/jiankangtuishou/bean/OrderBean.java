/*
 * Holds one row of order display data in private fields behind plain getters and setters. itemType
 * marks, per its own comment, whether the row carries merchant data or goods data. Unlike
 * MerchanOrdersList, it keeps a single OrderGoods rather than a list, and amount and goodsNum are
 * strings. clone returns a shallow copy, so a filled row can be duplicated and then changed field
 * by field.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

/**
 * Serializable reaches every field, including merchantOrderGoods, so when that field is non-null,
 * OrderGoods must itself be serializable or writing fails with NotSerializableException.
 */
public class OrderBean implements Serializable, Cloneable {
    private int itemType;       //厂家数据还是商品数据
    private String parentNo;    //总订单编号
    /**
     * Held as text, unlike the double mchAllAmount in MerchanOrdersList, so copying between them
     * needs conversion.
     */
    private String amount;        //订单总金额
    private String goodsNum;     //订单总数量
    private String brandIcon;   //品牌图标
    private String merchantName;  //品牌名字
    private String merchantNo;
    private String status;      //订单状态
    /**
     * Both counts default to 0 and are set independently of each other.
     */
    private int freeSingups;    //签到次数
    private int freeCurrentSingup;//当前已签到次数
    private String payTime;     //购买时间
    private String payType;
    private String gmtCreate;   //支付时间
    private String consigneeCell;
    private String consigneeAddress;
    private String consignee;
    private String tel;
    /**
     * One goods entry per row, reached through getOrderGoods and setOrderGoods rather than through
     * accessors named after the field.
     */
    private OrderGoods merchantOrderGoods;
    private String freeNo;
    private String orderGoodsNo;
    private String contactUs;
    private String timeInterval;

    /**
     * Defaults to false and changes only through setOverTime.
     */
    private boolean overTime;

    public boolean isOverTime() {
        return overTime;
    }

    public void setOverTime(boolean overTime) {
        this.overTime = overTime;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFreeSingups() {
        return freeSingups;
    }

    public void setFreeSingups(int freeSingups) {
        this.freeSingups = freeSingups;
    }

    public int getFreeCurrentSingup() {
        return freeCurrentSingup;
    }

    public void setFreeCurrentSingup(int freeCurrentSingup) {
        this.freeCurrentSingup = freeCurrentSingup;
    }

    public OrderGoods getOrderGoods() {
        return merchantOrderGoods;
    }

    public void setOrderGoods(OrderGoods merchantOrderGoods) {
        this.merchantOrderGoods = merchantOrderGoods;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getConsigneeCell() {
        return consigneeCell;
    }

    public void setConsigneeCell(String consigneeCell) {
        this.consigneeCell = consigneeCell;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getFreeNo() {
        return freeNo;
    }

    public void setFreeNo(String freeNo) {
        this.freeNo = freeNo;
    }

    public String getOrderGoodsNo() {
        return orderGoodsNo;
    }

    public void setOrderGoodsNo(String orderGoodsNo) {
        this.orderGoodsNo = orderGoodsNo;
    }

    public String getContactUs() {
        return contactUs;
    }

    public void setContactUs(String contactUs) {
        this.contactUs = contactUs;
    }

    /**
     * Returns a field-by-field shallow copy made by Object.clone. Primitives are copied and
     * strings share their immutable objects, but merchantOrderGoods points to the same OrderGoods,
     * so changing that object through the copy also changes it for the original.
     */
    @Override
    public OrderBean clone() {
        // Provides a non-null fallback, which super.clone replaces when it succeeds.
        OrderBean detailsBean = new OrderBean();
        try {
            detailsBean = (OrderBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return detailsBean;
    }

    /**
     * Labels merchantOrderGoods as orderGoods, matching its accessor names; amount prints without
     * quotes although it is a String.
     */
    @Override
    public String toString() {
        return "OrderBean{" +
                "itemType=" + itemType +
                ", parentNo='" + parentNo + '\'' +
                ", amount=" + amount +
                ", goodsNum='" + goodsNum + '\'' +
                ", brandIcon='" + brandIcon + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", status='" + status + '\'' +
                ", freeSingups=" + freeSingups +
                ", freeCurrentSingup=" + freeCurrentSingup +
                ", payTime='" + payTime + '\'' +
                ", payType='" + payType + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", consigneeCell='" + consigneeCell + '\'' +
                ", consigneeAddress='" + consigneeAddress + '\'' +
                ", consignee='" + consignee + '\'' +
                ", tel='" + tel + '\'' +
                ", freeNo='" + freeNo + '\'' +
                ", orderGoodsNo='" + orderGoodsNo + '\'' +
                ", orderGoods=" + merchantOrderGoods +
                '}';
    }
}
