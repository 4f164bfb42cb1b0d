/*
 * Holds one goods list entry as public fields. Prices, percentages and evaluatedNum are strings,
 * sallNum, seckill and stock are ints, and soldOut is a boolean.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class GoodsListData implements Serializable {

    public String catNo;
    public String evaluatedNum;
    public String goodAmount;
    public String goodNo;
    public String goodType;
    public String listIcon;
    public String listTitle;
    public String oldAmount;
    public String percent;
    public String percent2;
    public int sallNum;
    public int seckill;
    public boolean soldOut;
    public int stock;
}
