/*
 * Holds obj with display data for one product link: coupon text and link, icon, image, titles,
 * tkl, url and content, all strings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class CheckTaoBaoAuthData implements Serializable {

    public CheckTaoBaoAuthDetail obj;

    public class CheckTaoBaoAuthDetail implements Serializable {
        public String couponInfo;
        public String couponUrl;
        public String icon;
        public String proImg;
        public String proTitle;
        public String title;
        public String tkl;
        public String url;
        public String content;
    }
}
