/*
 * Holds a list of profit records with a next flag; each record has order number, amounts, profit,
 * contact details, time, title and order type, all as strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class ProfitMsgData implements Serializable{

    public List<ProfitMsgDetail> listObject;

    public boolean next;

    public class ProfitMsgDetail implements Serializable{
        public String id;
        public String weChat;
        public String orderAmount;
        public String headImg;
        public String goodAmount;
        public String cell;
        public String orderNo;
        public String profit;
        public String gmtCreate;
        public String title;
        public String orderType;
    }
}
