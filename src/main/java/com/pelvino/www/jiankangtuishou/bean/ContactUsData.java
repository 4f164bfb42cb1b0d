/*
 * Holds upInfo, a record of nickname, pollCode, head image and weChat strings, Serializable
 * together with its wrapper.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class ContactUsData implements Serializable {

    public ContactUsDetailData upInfo;


    public class ContactUsDetailData implements Serializable {
        public String nickName;
        public String pollCode;
        public String headImg;
        public String weChat;
    }

}
