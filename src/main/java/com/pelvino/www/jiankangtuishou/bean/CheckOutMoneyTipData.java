/*
 * Withdrawal form data: user name and address, a phone value typed Object, envelope fields, and
 * ObjBean. ObjBean holds fee, statement, available and minimum amounts, and the payout accounts.
 * Every nested level is Serializable, so the whole tree can be written as one object.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutMoneyTipData implements Serializable {

    public String time;
    public ObjBean obj;
    public String userAddr;
    public boolean bizSucc;
    public String userName;
    public String errCode;
    public Object cell;
    public String errMsg;


    public static class ObjBean implements Serializable {

        public String withdrawHandlingCharge;
        public String withdrawStatement;
        public double availableWithdrawAmount;
        /**
         * The available amount is a double but the minimum is a String, so comparing them means
         * parsing minWithdrawAmount first, e.g. "10" to 10.0.
         */
        public String minWithdrawAmount;
        /**
         * One entry per payout account. Each entry is Serializable, as is ObjBean itself.
         */
        public List<PayAccountInfoBean> payAccountInfo;

        public static class PayAccountInfoBean implements Serializable {

            public String type;
            public String userName;
            public Object status;
            public String payAccountNo;
            public String userId;
            public String cell;
            public String primaryNo;

            /**
             * status is Object and prints unquoted; every other field prints as a quoted string.
             */
            @Override
            public String toString() {
                return "PayAccountInfoBean{" +
                        "type='" + type + '\'' +
                        ", userName='" + userName + '\'' +
                        ", status=" + status +
                        ", payAccountNo='" + payAccountNo + '\'' +
                        ", userId='" + userId + '\'' +
                        ", cell='" + cell + '\'' +
                        ", primaryNo='" + primaryNo + '\'' +
                        '}';
            }
        }
    }
}
