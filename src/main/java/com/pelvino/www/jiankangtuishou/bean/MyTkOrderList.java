/*
 * Holds one page of order entries in listObject plus a next flag. Each entry keeps its three
 * prices, time, image, number, title and type as strings, so any price arithmetic needs parsing
 * first.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class MyTkOrderList implements Serializable{
    public boolean next;
    public List<MyTkOrderListDetail> listObject;

    public class MyTkOrderListDetail implements Serializable{
        public String disPrice;
        public String gmtCreate;
        public String image;
        public String orderNo;
        public String payPrice;
        public String tbPrice;
        public String title;
        public String type;
    }
}
