/*
 * Holds a single goods item with content text, bottom text, success and error fields, and a time
 * string; the item carries prices, stock, sales, free-limit and seckill values.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class RecDialogGoodsBean implements Serializable{

    public String content;
    public boolean success;
    public ObjBean obj;
    public String time;
    public String bottomContent;
    public String errMsg;
    public boolean bizSucc;
    public String errCode;

    public static class ObjBean {
        public String percent;
        public String percent2;
        public String goodNo;
        public String orig;
        public String listTitle;
        public String listIcon;
        public String stock;
        public String sallNum;
        public String freeLimit;
        public double goodAmount;
        public String catNo;
        public boolean back;
        public String seckill;

        /**
         * Prints every field of ObjBean. stock, sallNum and seckill are Strings here, so they
         * appear in quotes, and a null one prints as stock='null'. goodAmount is a double and
         * reads 0.0 when never set.
         */
        @Override
        public String toString() {
            return "ObjBean{" +
                    "percent='" + percent + '\'' +
                    ", percent2='" + percent2 + '\'' +
                    ", goodNo='" + goodNo + '\'' +
                    ", orig='" + orig + '\'' +
                    ", listTitle='" + listTitle + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", stock='" + stock + '\'' +
                    ", sallNum='" + sallNum + '\'' +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", catNo='" + catNo + '\'' +
                    ", back=" + back +
                    ", seckill='" + seckill + '\'' +
                    '}';
        }
    }
}
