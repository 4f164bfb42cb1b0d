/*
 * Wraps the list of categories. Each entry carries a name, number and icon plus an isSelect flag;
 * the public field and the isSelect/setSelect pair read and write the same state.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/*
应用分类List
 */
public class CatListData implements Serializable {

    /**
     * categoryName : 小家电
     * categoryNo : Other
     */
    public List<CatDetailData> listObject;

    public class CatDetailData implements Serializable {

        public String categoryName;
        public String categoryNo;
        public String icon;
        public boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
