package com.pelvino.www.jiankangtuishou.utils;

import java.util.Comparator;

/**
 * Orders strings that hold whole numbers (sku value ids) by their numeric value, so "3" comes
 * before "12". Strings that are not numbers come after numbers, in plain string order.
 */
public class ComparaIntStringUtil implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        Long na = toNumber(a);
        Long nb = toNumber(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        if (na != null) {
            return -1;
        }
        if (nb != null) {
            return 1;
        }
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Long toNumber(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
