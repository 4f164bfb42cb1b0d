/*
 * Carries one TuijianIDDetail in obj, a list of them in listObject and a boolean next; each detail
 * holds four public string fields.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class TuijianIDData implements Serializable {
    public boolean next;
    public TuijianIDDetail obj;
    public List<TuijianIDDetail> listObject;

    public class TuijianIDDetail implements Serializable{
        public String headImg;
        public String inviteId;
        public String nickName;
        public String userId;
    }
}
