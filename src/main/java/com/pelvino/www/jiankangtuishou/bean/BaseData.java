package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

/**
 * Plain answer of the requests that return only a status: bizSucc with errMsg (the server's
 * message, shown as a toast by most callers) and errCode.
 */
public class BaseData implements Serializable {
    public boolean bizSucc;
    public String errMsg;
    public String errCode;
}
