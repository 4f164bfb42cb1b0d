/*
 * Holds a single string result in obj.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class ConfirmReceiptData implements Serializable{

    public String obj;
}
