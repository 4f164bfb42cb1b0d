/*
 * Holds one merchant's part of an order: the goods bought from that merchant, delivery contact
 * details, payment data and stored totals. Every field is public and also has a plain getter and
 * setter, so both routes read and write the same storage. None of them validates or copies
 * anything. The goods list is exposed under the property name orderGoods, though the field is
 * merchantOrderGoods. OrderData.OrderDetailData keeps a list of these in merchanOrders.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class MerchanOrdersList implements Serializable {
    public List<OrderGoods> merchantOrderGoods;     //购买的商品
    public String status ;                  //订单状态
    public String merchantName;             //商家名
    public String consigneeCell;            //邮寄人手机号
    public String consigneeAddress;         //邮寄地址
    public String parentNo;             //父级定单号
    public String gmtCreate;                //开始时间
    public String merchantNo;
    public String payTime;                  //支付时间
    public String buyerMemo;
    public String consignee;                //邮寄人

    public String payType;                  //支付方式
    public String brandIcon;                //品牌图标
    public String tel;                      //电话

    public double mchAllAmount;             //所有商品总金额
    public int mchTotoalCount;              //所有商品总个数

    public String message;

    /**
     * The accessor is named for orderGoods but reads merchantOrderGoods. The JavaBeans property is
     * therefore orderGoods, while direct field access uses merchantOrderGoods; both see the same
     * list.
     */
    public List<OrderGoods> getOrderGoods() {
        return merchantOrderGoods;
    }

    /**
     * Stores the given list reference as is, so later changes to that list through the caller's
     * reference show up here too. A null argument leaves the field null.
     */
    public void setOrderGoods(List<OrderGoods> merchantOrderGoods) {
        this.merchantOrderGoods = merchantOrderGoods;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any string, including null; no allowed status values are checked here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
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

    public String getParentNo() {
        return parentNo;
    }

    public void setParentNo(String parentNo) {
        this.parentNo = parentNo;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getBuyerMemo() {
        return buyerMemo;
    }

    public void setBuyerMemo(String buyerMemo) {
        this.buyerMemo = buyerMemo;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * Returns the stored total. It is not recomputed from merchantOrderGoods, so after the goods
     * list changes, the total has to be set again to match.
     */
    public double getMchAllAmount() {
        return mchAllAmount;
    }

    public void setMchAllAmount(double mchAllAmount) {
        this.mchAllAmount = mchAllAmount;
    }

    /**
     * Like the amount, this count is stored, not derived from the size of merchantOrderGoods or
     * the quantities in it.
     */
    public int getMchTotoalCount() {
        return mchTotoalCount;
    }

    public void setMchTotoalCount(int mchTotoalCount) {
        this.mchTotoalCount = mchTotoalCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Labels merchantOrderGoods as orderGoods, matching the accessor names. The list prints
     * through List.toString, and every string field is single-quoted.
     */
    @Override
    public String toString() {
        return "MerchanOrdersList{" +
                "orderGoods=" + merchantOrderGoods +
                ", status='" + status + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", consigneeCell='" + consigneeCell + '\'' +
                ", consigneeAddress='" + consigneeAddress + '\'' +
                ", parentNo='" + parentNo + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", payTime='" + payTime + '\'' +
                ", buyerMemo='" + buyerMemo + '\'' +
                ", consignee='" + consignee + '\'' +
                ", payType='" + payType + '\'' +
                ", brandIcon='" + brandIcon + '\'' +
                ", tel='" + tel + '\'' +
                ", mchAllAmount=" + mchAllAmount +
                ", mchTotoalCount=" + mchTotoalCount +
                ", message='" + message + '\'' +
                '}';
    }
}
