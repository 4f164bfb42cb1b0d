package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of querySignInLogs.do {currentPage}: one page of sign-in records in listObject, with
 * next telling whether another page follows.
 */
public class SignInDetailData implements Serializable {

    public boolean next;
    public List<ListObjectBean> listObject;

    /**
     * One signed-in goods: its name, the sign-in dates (timeInterval), the times signed
     * (currentSgin) and the times left (restSign).
     */
    public static class ListObjectBean implements Serializable {
        public String timeInterval;
        public String restSign;
        private String goodsName;
        private String currentSgin;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getCurrentSgin() {
            return currentSgin;
        }

        public void setCurrentSgin(String currentSgin) {
            this.currentSgin = currentSgin;
        }
    }
}
