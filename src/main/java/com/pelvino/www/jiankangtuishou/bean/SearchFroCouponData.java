/*
 * Holds a next flag and two lists of the same coupon item type, under obj and listObject.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class SearchFroCouponData implements Serializable{
    public boolean next;
    public List<SearchFroCouponDetailData> obj;
    public List<SearchFroCouponDetailData> listObject ;//其他数据返回
}
