/*
 * Holds the logistics answer as fastjson builds it: the top-level fields describe the shipment and
 * its consignee, listIcons holds the goods pictures as plain strings, and obj holds the trace
 * entries. Each private field is filled through its setter, so renaming a setter changes the JSON
 * key it reads. The nested trace type is static and Serializable, so it can be created without an
 * instance of the outer class and the whole answer stays serializable.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of queryExpress.do {orderNo} for the logistics screen: tracking number, company, state,
 * the consignee, the goods icons, and the trace entries in obj (newest first).
 */
public class ExpressData implements Serializable {

    /**
     * Any missing key leaves its field null, the two lists included, so code reading this answer
     * has to allow for null.
     */
    private String expressNu;
    private String expressName;
    private String status;
    private String consignee;
    private String consigneeCell;
    private String consigneeAddress;
    private List<String> listIcons;
    private List<ObjBean> obj;

    public String getExpressNu() {
        return expressNu;
    }

    public void setExpressNu(String expressNu) {
        this.expressNu = expressNu;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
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

    public List<String> getListIcons() {
        return listIcons;
    }

    public void setListIcons(List<String> listIcons) {
        this.listIcons = listIcons;
    }

    /**
     * Returns the stored trace list itself, in the order the server sent; nothing here sorts it.
     */
    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /** One trace entry: what happened (context), its date and its time of day. */
    public static class ObjBean implements Serializable {
        private String context;
        /**
         * Date and time of day arrive as two separate strings and are never parsed or joined here.
         */
        private String date;
        private String expressTime;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getExpressTime() {
            return expressTime;
        }

        public void setExpressTime(String expressTime) {
            this.expressTime = expressTime;
        }
    }
}
