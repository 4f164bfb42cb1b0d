package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs a boolean next with a list of WithdrawLogDetail entries in obj.
 */
public class WithdrawLogData implements Serializable {

    public boolean next;
    public List<WithdrawLogDetail> obj;
}
