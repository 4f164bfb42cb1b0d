/*
 * Wraps an error code, message, success flag and time with a list of pay-account entries.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class PayAccountBean implements Serializable {

    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public String time;
    public List<ObjBean> obj;

    public static class ObjBean {
        public String userId;
        public String payAccountNo;
        public String primaryNo;
        public String cell;
        public String userName;
        public String type;
        /**
         * status is typed Object; check its run-time type before casting.
         */
        public Object status;
    }
}
