/*
 * Wraps a single string in obj, the only field of this response.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class UserCoinData implements Serializable {
    public String obj;
}
