/*
 * Holds a next flag and two lists of GoodsListData, stored under listObject and objList.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendGoodsData implements Serializable {

    public boolean next;
    public List<GoodsListData> listObject;
    public List<GoodsListData> objList ;

}
