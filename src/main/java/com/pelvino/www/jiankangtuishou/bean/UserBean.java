package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

/**
 * Answer of the password requests (loginPwdSet.do, payPwdSet.do, forgetPayPwd.do). The callers
 * only act on success or failure; the body carries the status fields.
 */
public class UserBean implements Serializable {
    public boolean bizSucc;
    public String errMsg;
    public String errCode;
}
