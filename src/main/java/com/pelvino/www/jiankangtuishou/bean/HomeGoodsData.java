/*
 * Groups four lists of HomeAreaData, one per home area, under a field named object rather than the
 * obj used by the other wrappers here.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class HomeGoodsData implements Serializable {
    public HomeGoodsDetailData object;

    public class HomeGoodsDetailData implements Serializable {
        public List<HomeAreaData> brandArea;//品牌专区
        public List<HomeAreaData> dayArea;//每日特惠
        public List<HomeAreaData> hotArea;//人气爆款
        public List<HomeAreaData> newArea;//新品上市
    }
}
