/*
 * Wraps one CompleteOrderDetail in obj; both money fields are doubles, so amounts arrive as
 * floating point.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class CompleteOrderData implements Serializable{

    public CompleteOrderDetail obj;


    public class CompleteOrderDetail {


        public String parentNo; // 父订单ID
        public double balance; // 剩余余额
        public double allOrderAmount; // 父订单金额
    }
}
