/*
 * Carries one string value in obj and nothing else.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class ShareUrlData implements Serializable{
    public String obj;
}
