/*
 * Holds a list of categories, each with its parent's number and name and a mutable selection flag.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class PlatformCatListData implements Serializable{
    public List<PlatformCatListDetail> listObject;

    /**
     * Non-static inner class: each instance is tied to an enclosing PlatformCatListData.
     */
    public class PlatformCatListDetail implements Serializable{
        public String cid;
        public String categoryNo;
        public String parentCategoryName;
        public String type;
        public String icon;
        public String categoryName;
        public String parentCategoryNo;
        public boolean isSelect;
    }
}
