/*
 * Pairs a time string with sales and profit figures held as text.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class ShujuZXDetailData implements Serializable{
    public ShujuInfo info;
    public String time;

    public class ShujuInfo implements Serializable{
        /**
         * tsSales : 0.00
         * allSales : 20.00
         * allProfit : 2.00
         * tkprofit : 2.00
         * tkSales : 20.00
         * tsProfit : 0.00
         */
        public String tsSales;
        /**
         * In the sample above, allSales equals tsSales plus tkSales (0.00 + 20.00 = 20.00), and
         * allProfit equals the two profits added together; nothing here computes or checks that.
         */
        public String allSales;
        public String allProfit;
        public String tkprofit;
        public String tkSales;
        public String tsProfit;
    }
}
