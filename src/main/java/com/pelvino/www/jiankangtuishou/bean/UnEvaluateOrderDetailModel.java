/*
 * Models an order-detail response in two layers: top-level user, time and outcome fields (bizSucc,
 * errCode, errMsg) wrap one ObjBean holding the order's merchant, consignee, payment, amount and
 * limit fields. Every field is private and reached only through its getter/setter pair, so any
 * code that fills or reads the model goes through these accessors, with booleans exposed as
 * isX/setX. Both classes implement Serializable. Each toString joins its fields into one line for
 * debugging, and the outer string embeds ObjBean's own string through obj.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class UnEvaluateOrderDetailModel implements Serializable {

    /**
     * Unset fields keep Java defaults: false for the booleans and null for the strings and obj. A
     * chain such as getObj().getOrderNo() therefore throws NullPointerException when obj was never
     * set.
     */
    private boolean newUser;
    /**
     * Points are kept as a String, not a number, so any arithmetic on them needs parsing first.
     */
    private String userPoint;
    private String userAddr;
    private String userName;
    private ObjBean obj;
    private String cell;
    private String time;
    /**
     * The accessors never consult bizSucc. Any check of it before obj is read is left to the
     * caller.
     */
    private boolean bizSucc;
    private String errMsg;
    private String errCode;

    /**
     * The boolean getter uses the is- prefix rather than get-, following the JavaBeans convention
     * for primitive booleans.
     */
    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(String userPoint) {
        this.userPoint = userPoint;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned ObjBean are
     * visible through this model.
     */
    public ObjBean getObj() {
        return obj;
    }

    /**
     * Accepts null, which makes toString print obj=null.
     */
    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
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

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    @Override
    public String toString() {
        // Concatenation renders an unset string as the text null inside the quotes, so an unset
        // userName prints as userName='null'. Booleans print as true or false, and obj prints
        // through ObjBean.toString, or as null.
        return "UnEvaluateOrderDetailModel{" +
                "newUser=" + newUser +
                ", userPoint='" + userPoint + '\'' +
                ", userAddr='" + userAddr + '\'' +
                ", userName='" + userName + '\'' +
                ", obj=" + obj +
                ", cell='" + cell + '\'' +
                ", time='" + time + '\'' +
                ", bizSucc=" + bizSucc +
                ", errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                '}';
    }

    /**
     * Declared static, so it holds no reference to an enclosing UnEvaluateOrderDetailModel and can
     * be created directly with new UnEvaluateOrderDetailModel.ObjBean().
     */
    public static class ObjBean implements Serializable {

        private String freeLimitStr;
        private String merchantName;
        private String backAddress;
        private String consigneeCell;
        private String consigneeAddress;
        /**
         * allBackAmount and allAmount are floats, which keep only about seven significant digits.
         * Large or finely divided amounts are therefore stored as the nearest representable value,
         * not exactly.
         */
        private float allBackAmount;
        private String merchantNo;
        private String valuees;
        private String limitType;
        private String freeLimit;
        private String orderNo;
        private String listIcon;
        /**
         * back defaults to false when never set, so an absent value reads the same as an explicit
         * false.
         */
        private boolean back;
        private String tel;
        private String payTime;
        private String payType;
        private String goodTitle;
        private String consignee;
        private String contactUs;
        /**
         * goodNum is an int here, whereas the row type in WillEvaluateOrderBean keeps goodNum and
         * allAmount as Strings. The two models are not interchangeable field for field.
         */
        private int goodNum;
        private float allAmount;
        private String freeNo;
        private String brandIcon;
        private String orderTime;
        /**
         * Kept as text, unlike the float totals beside it, so summing it with allAmount needs
         * parsing first.
         */
        private String thisGoodPointAmount;
        private String freeLimitSignTimes;

        public String getFreeLimitSignTimes() {
            return freeLimitSignTimes;
        }

        public void setFreeLimitSignTimes(String freeLimitSignTimes) {
            this.freeLimitSignTimes = freeLimitSignTimes;
        }

        public String getFreeLimitStr() {
            return freeLimitStr;
        }

        public void setFreeLimitStr(String freeLimitStr) {
            this.freeLimitStr = freeLimitStr;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getBackAddress() {
            return backAddress;
        }

        public void setBackAddress(String backAddress) {
            this.backAddress = backAddress;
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

        /**
         * Returns the primitive value, which is 0.0 when never set.
         */
        public float getAllBackAmount() {
            return allBackAmount;
        }

        public void setAllBackAmount(float allBackAmount) {
            this.allBackAmount = allBackAmount;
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

        public String getLimitType() {
            return limitType;
        }

        public void setLimitType(String limitType) {
            this.limitType = limitType;
        }

        public String getFreeLimit() {
            return freeLimit;
        }

        public void setFreeLimit(String freeLimit) {
            this.freeLimit = freeLimit;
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
         * Returns false both when the value was set false and when it was never set.
         */
        public boolean isBack() {
            return back;
        }

        public void setBack(boolean back) {
            this.back = back;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getGoodTitle() {
            return goodTitle;
        }

        public void setGoodTitle(String goodTitle) {
            this.goodTitle = goodTitle;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getContactUs() {
            return contactUs;
        }

        public void setContactUs(String contactUs) {
            this.contactUs = contactUs;
        }

        /**
         * Returns 0 when never set, which cannot be told apart from an explicit count of zero.
         */
        public int getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(int goodNum) {
            this.goodNum = goodNum;
        }

        /**
         * The float total reads 0.0 when unset, the same as a real zero amount.
         */
        public float getAllAmount() {
            return allAmount;
        }

        public void setAllAmount(float allAmount) {
            this.allAmount = allAmount;
        }

        public String getFreeNo() {
            return freeNo;
        }

        public void setFreeNo(String freeNo) {
            this.freeNo = freeNo;
        }

        public String getBrandIcon() {
            return brandIcon;
        }

        public void setBrandIcon(String brandIcon) {
            this.brandIcon = brandIcon;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getThisGoodPointAmount() {
            return thisGoodPointAmount;
        }

        public void setThisGoodPointAmount(String thisGoodPointAmount) {
            this.thisGoodPointAmount = thisGoodPointAmount;
        }

        @Override
        public String toString() {
            // Floats print via Float.toString: allAmount 12.5 gives allAmount=12.5, and 3 gives
            // allAmount=3.0. The int goodNum prints plainly, for example goodNum=2.
            return "ObjBean{" +
                    "freeLimitStr='" + freeLimitStr + '\'' +
                    ", merchantName='" + merchantName + '\'' +
                    ", backAddress='" + backAddress + '\'' +
                    ", consigneeCell='" + consigneeCell + '\'' +
                    ", consigneeAddress='" + consigneeAddress + '\'' +
                    ", allBackAmount=" + allBackAmount +
                    ", merchantNo='" + merchantNo + '\'' +
                    ", valuees='" + valuees + '\'' +
                    ", limitType='" + limitType + '\'' +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", back=" + back +
                    ", tel='" + tel + '\'' +
                    ", payTime='" + payTime + '\'' +
                    ", payType='" + payType + '\'' +
                    ", goodTitle='" + goodTitle + '\'' +
                    ", consignee='" + consignee + '\'' +
                    ", contactUs='" + contactUs + '\'' +
                    ", goodNum=" + goodNum +
                    ", allAmount=" + allAmount +
                    ", freeNo='" + freeNo + '\'' +
                    ", brandIcon='" + brandIcon + '\'' +
                    ", orderTime='" + orderTime + '\'' +
                    ", thisGoodPointAmount='" + thisGoodPointAmount + '\'' +
                    '}';
        }
    }
}
