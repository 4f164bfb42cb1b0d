/*
 * Declares no fields, so an instance carries nothing beyond its type.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class ApplyWithDrawData implements Serializable {
}
