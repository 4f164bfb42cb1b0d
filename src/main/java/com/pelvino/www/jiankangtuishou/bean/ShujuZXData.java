/*
 * Holds a next flag and a list of records, each pairing a time with sales and profit figures.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class ShujuZXData implements Serializable {

    public boolean next;
    public List<ShujuZXDetailData> obj;
}
