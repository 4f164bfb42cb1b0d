/*
 * Paged ledger response: totalPages, pageNum and next travel with the outcome fields and two
 * double totals. Entries arrive in three lists that share one row type.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class UserAccountFlowWater implements Serializable {

    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public double inWithdrawTotalAmount;
    public double balance;
    public String time;
    public boolean next;
    public int totalPages;
    public int pageNum;
    /**
     * outList, inList and listObject all use ListObjectBean, whose amounts and balanceAfter are
     * strings, unlike the double totals above.
     */
    public List<ListObjectBean> outList;
    public List<ListObjectBean> inList;
    public List<ListObjectBean> listObject;

    public static class ListObjectBean implements Serializable {
        public String amount;
        public String date;
        public String balanceAfter;
        public String type;
        public String payChannel;
        public String direction; // in out
    }
}
