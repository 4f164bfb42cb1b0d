/*
 * Holds a next flag and a list of brands, each with image, number, name, title and an int view
 * count.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class RecBrandData implements Serializable{

    public boolean next;
    public List<RecBrandDetailData> listObject;

    public class RecBrandDetailData {
        public String img;
        public String brandNo;
        public int viewCount;
        public String title;
        public String brandName;
    }
}
