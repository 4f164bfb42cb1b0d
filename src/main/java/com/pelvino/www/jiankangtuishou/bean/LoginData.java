/*
 * Holds login and user profile values as public fields: the token, identity and contact strings,
 * and the booleans loginPwd, payPwd, trade and bindCard, which stay false until assigned.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class LoginData implements Serializable {
    public String errCode;
    public String errMsg;
    public boolean bizSucc;
    public String time;
    public String status;
    public String token;
    public String supInviteId;
    public String cellNo;
    public String realName;
    public String certNo;
    public String cardState;
    public boolean loginPwd;
    public boolean payPwd;
    public boolean trade;
    public boolean bindCard;
    public String headIcon;
    public String inviteCell;
    public String nickname;
    public String sex;
    public String userNo;
    public String userId;
    public String userState;

}
