/*
 * Account response: bizSucc, errCode and errMsg describe the call's outcome beside userName and
 * time, while obj holds the account details. All fields are public, so readers use them directly.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class UserAccountData implements Serializable {
    public boolean bizSucc;
    public String errCode;
    public String errMsg;
    public String userName;
    public String time;
    public account obj;

    public class account implements Serializable {
        public String signature;
        public String cell;
        public String allPayAmount; // 总收入
        public String userLevel;
        /**
         * Money fields mix types: balance, unFreeAmount and freeAmount are doubles, while
         * allPayAmount stays a String and needs parsing before arithmetic.
         */
        public double balance;
        public double unFreeAmount;
        public int msgCount; // 消息数
        public String status;
        public String userId;
        public int ownerVerified; // 0 1
        public String pollCode;
        public double freeAmount; // 可提现
        public String qrCode;
        public String nickName;
        public String iconUrl;
        public String weChatId; // 微信号
    }
}
