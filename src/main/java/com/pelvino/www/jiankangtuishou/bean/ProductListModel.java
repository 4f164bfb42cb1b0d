/*
 * Holds one page of a product list: total page count, current page number, a next flag and the
 * page's items.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.util.List;

/**
 * 类描述:项目列表
 */
public class ProductListModel {

    public int totalPages;
    public int pageNum;
    public boolean next;
    public List<ListObjectItem> listObject;

    /**
     * Every item field except raise is a String, including paired values such as nhsy and nhsyInt
     * or percent and percentInt, so callers parse text before any arithmetic; raise is a boolean
     * kept alongside the raiseRate text.
     */
    public static class ListObjectItem {
        public String code;
        public String name;
        public String nhsy;
        public String nhsyInt;
        public String percent;
        public String percentInt;
        public String period;
        public String periodUnit;
        public String amountText;
        public String totalAmount;
        public String dateText;
        public String recRepayDate;
        public String saleState;
        public String avaiableAmount;
        public String tip;
        public String tipColor;
        public String prodType;
        public String tipImageColor;
        public String ntype;
        public String minAmount;
        public String raiseRate;
        public boolean raise;
        public String activityText;
        public String activityTextColor;

    }
}
