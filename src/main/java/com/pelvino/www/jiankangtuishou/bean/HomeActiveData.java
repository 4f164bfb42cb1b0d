/*
 * Holds a list in obj whose entries each have id, image, link, position, title and type strings;
 * obj stays null until it is set.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class HomeActiveData implements Serializable{
    public List<HomeActiveDetailData> obj;

    public class HomeActiveDetailData implements Serializable{
        public String activeId;
        public String imgUrl;
        public String link;
        public String position;
        public String title;
        public String type;
    }
}
