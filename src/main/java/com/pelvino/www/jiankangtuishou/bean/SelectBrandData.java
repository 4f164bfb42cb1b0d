/*
 * Wraps a single brand detail object in obj.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class SelectBrandData implements Serializable{
    public SelectBrandDetailData obj;
}
