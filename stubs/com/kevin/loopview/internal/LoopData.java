/*
 * Stand-in for com.kevin.loopview.internal.LoopData (the "loopview" banner library, not on
 * Maven Central). Own code written from the app's callers: the list of banner entries.
 */
package com.kevin.loopview.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner entries, shown in list order. Entries are made with loopData.new ItemData().
 */
public class LoopData {

    public List<ItemData> items = new ArrayList<>();

    /** One banner: its image and what the app attaches to it. */
    public class ItemData {
        public String id;
        public String imgUrl;
        public String link;
        public String descText;
        public String type;
        public String activeUrl;
        public String title;
        public boolean activeJumpFlg;
    }
}
