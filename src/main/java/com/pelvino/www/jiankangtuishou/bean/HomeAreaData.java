/*
 * Holds one item shown in a home area. goodAmount is a double, sallNum and stock are ints, and the
 * percent fields are strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class HomeAreaData implements Serializable {
    public String catNo;
    public String goodNo;
    public String homePositon;
    public String listIcon;
    public String listTitle;
    public String percent;
    public String percent2;
    public int sallNum;
    public int stock;
    public String orig;
    public String name;
    public double goodAmount;
    public boolean back;
    /**
     * Defaults to false when not set.
     */
    public boolean isSelect;
    public String freeLimit;
    public String freeLimitSignTimes;

}
