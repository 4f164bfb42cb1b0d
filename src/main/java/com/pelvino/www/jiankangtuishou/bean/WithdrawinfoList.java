/*
 * One withdrawal row: amount, status, withdrawNo and gmtCreate, each kept as a string.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class WithdrawinfoList implements Serializable {
    public String amount;
    public String status;
    public String withdrawNo;
    public String gmtCreate;
}
