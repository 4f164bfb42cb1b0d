/*
 * Wraps one UserWithdrawInfoDetail whose rate and three amount values arrive as strings, so any
 * calculation needs parsing first.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class UserWithdrawInfoData implements Serializable {

    public UserWithdrawInfoDetail obj;

    public class UserWithdrawInfoDetail implements Serializable {
        public String promoteProfit;
        public String rate;
        public String availableWithdrawAmount;
        public String withdrawAmount;
    }
}
