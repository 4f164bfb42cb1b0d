/*
 * Carries a single string result in returnValue; it is not Serializable.
 */
package com.pelvino.www.jiankangtuishou.bean;

public class PhotoData {

    public String returnValue;

}
