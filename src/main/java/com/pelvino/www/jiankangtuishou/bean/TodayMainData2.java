/*
 * Holds a list of entries in obj, each pairing an image string with a list of
 * SearchFroCouponDetailData goods.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class TodayMainData2 implements Serializable {
    public List<TodayMainDetailData> obj;

    public class TodayMainDetailData implements Serializable {
        public String image;
        public List<SearchFroCouponDetailData> goodsList;
    }
}
