/*
 * Wraps an image and a goods list whose items are SearchFroCouponDetailData, not
 * TodayGoodsListData.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class TodayMainData implements Serializable {

    public TodayMainDetailData obj ;

    public class TodayMainDetailData implements Serializable {
        public String image;
        public List<SearchFroCouponDetailData> goodsList;
    }
}
