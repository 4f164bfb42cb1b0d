/*
 * Holds one page of point records in listObject, together with paging, error and info fields;
 * IntegralBean is not Serializable.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.util.List;

public class IntegralBean {
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String info;
    public List<Integral> listObject;
    public boolean next;
    public int pageNum;
    public String time;
    public int totalPages;

    /**
     * This is static nested, so it can be created without an IntegralBean instance; point and
     * userPoint are strings.
     */
    public static class Integral {
        public String connectThing;
        public String direction;
        public String gmtCreate;
        public String gmtModified;
        public String point;
        public String pointType;
        public String userId;
        public String userPoint;
    }
}
