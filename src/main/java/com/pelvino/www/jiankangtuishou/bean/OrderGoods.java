/*
 * Holds one goods line of an order as a mutable Serializable value, with strings for amounts,
 * numbers, titles and free-limit sign-in counts, ints for stock and quantity, and a boolean flag.
 * Every field is public, so callers can read or write it directly as well as through the getters
 * and setters, which only read or assign the field. toString builds a readable dump of most, but
 * not all, of the fields.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class shape, so adding, removing or
 * retyping a field changes it, and objects serialized before the change can no longer be read
 * back.
 */
public class OrderGoods implements Serializable{
    public String freeLimitSignTimes; // 已经领取的限免次数
    public String timeInterval; // 领取区间

    public String getFreeLimitSignTimes() {
        return freeLimitSignTimes;
    }

    public void setFreeLimitSignTimes(String freeLimitSignTimes) {
        this.freeLimitSignTimes = freeLimitSignTimes;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String restSign; // 当前可签到次数
    public String userId; // 当前会员ID

    public String getRestSign() {
        return restSign;
    }

    public void setRestSign(String restSign) {
        this.restSign = restSign;
    }

    /**
     * allAmount and singleAmount are kept as text, so any sum or comparison needs parsing first;
     * singleAmount and gmtCreate have no getter or setter and are reached only through the public
     * fields.
     */
    public String allAmount;
    public String singleAmount;
    public String orderGoodsNo;
    public String status;

    public String goodNo;
    public String merchantNo;
    public String valuees;
    public String orderNo;
    public String listIcon;
    /**
     * stock and goodNum are ints that read 0 when never set, while every String field reads null.
     */
    public int stock;
    public boolean back;
    public String goodTitle;
    public int goodNum;
    public String gmtCreate;

    public String freeLimitStr;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFreeLimitStr() {
        return freeLimitStr;
    }

    public void setFreeLimitStr(String freeLimitStr) {
        this.freeLimitStr = freeLimitStr;
    }

    public String getGoodNo() {
        return goodNo;
    }

    public void setGoodNo(String goodNo) {
        this.goodNo = goodNo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getValuees() {
        return valuees;
    }

    public void setValuees(String valuees) {
        this.valuees = valuees;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public String getGoodTitle() {
        return goodTitle;
    }

    public void setGoodTitle(String goodTitle) {
        this.goodTitle = goodTitle;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public String getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(String allAmount) {
        this.allAmount = allAmount;
    }

    public String getOrderGoodsNo() {
        return orderGoodsNo;
    }

    public void setOrderGoodsNo(String orderGoodsNo) {
        this.orderGoodsNo = orderGoodsNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves out freeLimitSignTimes, timeInterval, restSign, singleAmount and gmtCreate; a null
     * string prints as the text null inside the quotes, e.g. goodNo='null', and allAmount is
     * printed without quotes.
     */
    @Override
    public String toString() {
        return "OrderGoods{" +
                "userId='" + userId + '\'' +
                ", freeLimitStr='" + freeLimitStr + '\'' +
                ", goodNo='" + goodNo + '\'' +
                ", merchantNo='" + merchantNo + '\'' +
                ", valuees='" + valuees + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", listIcon='" + listIcon + '\'' +
                ", stock=" + stock +
                ", back=" + back +
                ", goodTitle='" + goodTitle + '\'' +
                ", goodNum=" + goodNum +
                ", allAmount=" + allAmount +
                ", orderGoodsNo='" + orderGoodsNo + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
