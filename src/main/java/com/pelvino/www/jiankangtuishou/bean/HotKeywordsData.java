/*
 * Holds one HotKeywordsDetail in obj, with a keyword list and a rate kept as a string.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class HotKeywordsData implements Serializable {
    public HotKeywordsDetail obj;

    public class HotKeywordsDetail implements Serializable{
        public List<String> keywords;
        public String rate;
    }
}
