/*
 * Holds a list of subcategories, each with id, number, name, type, icon and its parent's number
 * and name.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class SubclassData implements Serializable{

    /**
     *
     cid : 1
     categoryNo : X0011
     categoryName : 1
     type : PLATFORM
     */

    public List<SubclassDetailData> obj;

    /**
     * Non-static inner class, so each instance is tied to an enclosing SubclassData.
     */
    public class SubclassDetailData implements Serializable{
        public String cid;
        public String categoryNo;
        public String categoryName;
        public String parentCategoryName;
        public String type;
        public String icon;
        public String parentCategoryNo;
    }
}
