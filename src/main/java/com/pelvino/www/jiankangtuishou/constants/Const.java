package com.pelvino.www.jiankangtuishou.constants;

/**
 * App constants.
 */
public class Const {

    /** Suffix appended to the cell number before it is encoded into the SMS request sign. */
    public static final String stime = "jiankangtuishou";
}
