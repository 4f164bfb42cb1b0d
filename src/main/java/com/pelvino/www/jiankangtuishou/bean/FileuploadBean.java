/*
 * Holds one string in obj; Serializable, so it can be passed in a Bundle.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class FileuploadBean implements Serializable {

    public String obj;

}
