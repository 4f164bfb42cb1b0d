/*
 * Holds a list of columns in obj, each with name, icon, sort number and type as strings, so
 * sortNum needs parsing before any numeric sort.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class HomeColumnData implements Serializable {
    public List<HomeColumnDetailData> obj;

    public class HomeColumnDetailData implements Serializable {
        public String columnName;
        public String icon;
        public String sortNum;
        public String type;
    }
}
