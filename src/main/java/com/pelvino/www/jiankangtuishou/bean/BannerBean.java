/*
 * Banner list response: a section title plus banner entries, each with link, poster, title,
 * number, content link and a jump flag.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.util.List;

public class BannerBean {

    public String activeTitle;
    public List<Banner> listObject;

    public static class Banner {

        public String activeUrl; // 活动URL
        public String activePoster; // 活动封面图
        public String activeTitle; // 活动标题
        public String activeNo; // 活动编号
        public boolean activeJumpFlg;//  true:该活动有商品列表,需要跳转，false:该活动无商品列表,需要查看活动详情
        public String contentUrl;
    }
}
