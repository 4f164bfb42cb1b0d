/*
 * Holds one page of logistics messages in listObject with a next flag; each entry keeps its time,
 * content, image, number and title as strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class LogisticsMsgData implements Serializable {
    public boolean next;
    public List<LogisticsMsgDetail> listObject;

    public class LogisticsMsgDetail implements Serializable {
        public String gmtCreate;
        public String content;
        public String img;
        public String num;
        public String title;
    }
}
