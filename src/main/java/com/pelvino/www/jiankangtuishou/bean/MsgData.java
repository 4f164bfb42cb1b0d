/*
 * Holds one page of messages in listObject with an unread count and a next flag. Each
 * MsgDetailData keeps its number, title, content, type, status, user and times as strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class MsgData implements Serializable {
    public int msgUnread;

    public List<MsgDetailData> listObject;

    public class MsgDetailData implements Serializable{
        public String gmtCreate;
        public String gmtModified;
        public String msgContent;
        public String msgNo;
        public String msgTitle;
        public String msgType;
        public String status;
        public String userId;
    }

    public boolean next;
}
