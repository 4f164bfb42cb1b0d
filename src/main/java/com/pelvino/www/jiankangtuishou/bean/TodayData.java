/*
 * Wraps one set of figures: sales, order count, monthly order count, profit, monthly profit and
 * growth value, all kept as strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class TodayData implements Serializable {

    public TodayDetailData obj;


    public class TodayDetailData implements Serializable {
        public String sales;
        public String monthOrderCount;
        public String growthValue;
        public String profit;
        public String orderCount;
        public String monthProfit;
    }
}
