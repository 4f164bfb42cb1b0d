/*
 * Holds one brand's name, number and image with its list of GoodsListData.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class SelectBrandDetailData implements Serializable{
    public String brandName;
    public String image;
    public List<GoodsListData> goodsList;
    public String brandNo;
}
