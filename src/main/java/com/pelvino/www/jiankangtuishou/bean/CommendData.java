/*
 * Wraps listObject; each entry has an int id plus title, description and poster strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/*
推荐活动
 */
public class CommendData implements Serializable {

    /**
     * id : 1
     * activeTitle : 推荐活动标题1
     * activeDesc : 推荐活动描述1
     */
    public List<CommendDetailData> listObject;

    public class CommendDetailData {
        public int id;
        public String activeTitle;
        public String activeDesc;
        public String activePoster;
    }
}
