/*
 * Holds one string in obj; Serializable, so an instance can be stored in a Bundle or Intent.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class CartAddOrderData implements Serializable {

    public String obj;//订单编号
}
