package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

/**
 * Answer of getGoodsBackInfo.do {orderGoodsNo}: the return details given with a free-order
 * application (express company and number, contact, cell, return address, and the voucher
 * pictures as comma-separated URLs), with the status fields.
 */
public class GoodsBackInfo implements Serializable {

    private boolean bizSucc;
    private String errMsg;
    private String expressCom;
    private String concatUser;
    private String cell;
    private String backAddress;
    private String expressImgs;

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

    public String getExpressCom() {
        return expressCom;
    }

    public void setExpressCom(String expressCom) {
        this.expressCom = expressCom;
    }

    public String getConcatUser() {
        return concatUser;
    }

    public void setConcatUser(String concatUser) {
        this.concatUser = concatUser;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getBackAddress() {
        return backAddress;
    }

    public void setBackAddress(String backAddress) {
        this.backAddress = backAddress;
    }

    public String getExpressImgs() {
        return expressImgs;
    }

    public void setExpressImgs(String expressImgs) {
        this.expressImgs = expressImgs;
    }
}
