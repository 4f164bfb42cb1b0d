/*
 * Models a paged list response: totalPages, pageNum and next travel with the
 * bizSucc/errCode/errMsg outcome and a time string, and listObject carries the order rows. Every
 * field is private behind getter/setter pairs, with is-prefixed accessors for the booleans.
 * Neither this class nor its row type implements Serializable, unlike most of the beans beside it.
 * Writing an instance with ObjectOutputStream therefore throws NotSerializableException.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.util.List;

public class WillEvaluateOrderBean {

    /**
     * Both page counters default to 0, and next to false, when they are never set.
     */
    private int totalPages;
    private int pageNum;
    private boolean next;
    private String time;
    private boolean bizSucc;
    private String errCode;
    private String errMsg;
    /**
     * Null until set. getListObject then returns that null rather than an empty list, so loops
     * over it need a null check first.
     */
    private List<ListObjectBean> listObject;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isBizSucc() {
        return bizSucc;
    }

    public void setBizSucc(boolean bizSucc) {
        this.bizSucc = bizSucc;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Returns the stored list itself, so adding or removing rows through it changes this bean's
     * contents.
     */
    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * Declared static, so each row can be created without an outer WillEvaluateOrderBean instance.
     */
    public static class ListObjectBean {

        private String merchantNo;
        private String goodNo;
        private String valuees;
        private String orderNo;
        private String listIcon;
        private boolean back;
        private String parentNo;
        private String goodTitle;
        /**
         * goodNum and allAmount are Strings in this row, unlike the int and float of the same
         * names in UnEvaluateOrderDetailModel.ObjBean. Numeric use needs parsing, and
         * Integer.parseInt throws on a null or non-numeric value.
         */
        private String goodNum;
        private String allAmount;
        private String brandIcon;
        private String freeNo;
        private String freeLimitStr;
        private String status;
        private String merchantName;
        private String userId;
        private String orderGoodsNo;
        private String freeLimitSignTimes;  // 免费可报名次数
        private int freeSingups; // 总报名次数
        private int freeCurrentSingup; // 剩余报名次数
        private String timeInterval;  //时间间隔
        /**
         * restSign is text while the sign-up counts above it are ints, so comparing them needs
         * converting one side first.
         */
        private String restSign;
        /**
         * Defaults to false when never set.
         */
        private boolean overTime;


        public boolean isOverTime() {
            return overTime;
        }

        public void setOverTime(boolean overTime) {
            this.overTime = overTime;
        }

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

        public String getRestSign() {
            return restSign;
        }

        public void setRestSign(String restSign) {
            this.restSign = restSign;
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

        /**
         * Returns false both for an explicit false and for a value that was never set.
         */
        public boolean isBack() {
            return back;
        }

        public void setBack(boolean back) {
            this.back = back;
        }

        public String getParentNo() {
            return parentNo;
        }

        public void setParentNo(String parentNo) {
            this.parentNo = parentNo;
        }

        public String getGoodTitle() {
            return goodTitle;
        }

        public void setGoodTitle(String goodTitle) {
            this.goodTitle = goodTitle;
        }

        /**
         * Returns the raw text. A caller that needs a number must parse it and handle a null or
         * malformed value.
         */
        public String getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(String goodNum) {
            this.goodNum = goodNum;
        }

        public String getAllAmount() {
            return allAmount;
        }

        public void setAllAmount(String allAmount) {
            this.allAmount = allAmount;
        }

        public String getBrandIcon() {
            return brandIcon;
        }

        public void setBrandIcon(String brandIcon) {
            this.brandIcon = brandIcon;
        }

        public String getFreeNo() {
            return freeNo;
        }

        public void setFreeNo(String freeNo) {
            this.freeNo = freeNo;
        }

        public String getFreeLimitStr() {
            return freeLimitStr;
        }

        public void setFreeLimitStr(String freeLimitStr) {
            this.freeLimitStr = freeLimitStr;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getOrderGoodsNo() {
            return orderGoodsNo;
        }

        public void setOrderGoodsNo(String orderGoodsNo) {
            this.orderGoodsNo = orderGoodsNo;
        }

        /**
         * Returns 0 when unset, which cannot be told apart from an explicit total of zero
         * sign-ups.
         */
        public int getFreeSingups() {
            return freeSingups;
        }

        public void setFreeSingups(int freeSingups) {
            this.freeSingups = freeSingups;
        }

        /**
         * Also 0 when unset, so a row that never received this value reads as having none left.
         */
        public int getFreeCurrentSingup() {
            return freeCurrentSingup;
        }

        public void setFreeCurrentSingup(int freeCurrentSingup) {
            this.freeCurrentSingup = freeCurrentSingup;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
