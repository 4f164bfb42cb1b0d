/*
 * Each entry pairs a time string with one MonthWithdrawInfo holding remitNo, allAmount, poundage
 * and practicalAmount as strings, plus its WithdrawinfoList rows.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class WithdrawLogDetail implements Serializable {

    public MonthWithdrawInfo monthWithdrawInfo;
    public String time;

    public class MonthWithdrawInfo implements Serializable{
        public String remitNo;
        public String allAmount;
        public String poundage;
        public String practicalAmount;
        public List<WithdrawinfoList> withdrawinfoList;
    }
}
