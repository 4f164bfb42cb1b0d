/*
 * Pairs a display name with a code; the no-argument constructor leaves both null.
 */
package com.pelvino.www.jiankangtuishou.bean;

public class AddressModel {
    public String name;
    public String code;

    public AddressModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public AddressModel() {
    }
}
