/*
 * Holds a next flag and a list of point records, each with userPoint, point, creation time and
 * memo, all as strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class TbiMingxiData implements Serializable {

    public boolean next;
    public List<TbiMingxiDetail> listObject;

    public class TbiMingxiDetail implements Serializable{
        public String userPoint;
        public String point;
        public String gmtCreate;
        public String memo;
    }
}
