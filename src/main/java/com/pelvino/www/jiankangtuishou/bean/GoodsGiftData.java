/*
 * Holds one string in obj, as a Serializable holder with no behaviour.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class GoodsGiftData implements Serializable{
    public String obj;
}
