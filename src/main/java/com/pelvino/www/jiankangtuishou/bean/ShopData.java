/*
 * Holds a shop page: an active title, a collect flag and number, info and week text, a list of
 * goods with a next flag, lists of activity entries and banners, and one brand summary. The nested
 * types are non-static inner classes, so each instance holds a hidden reference to the ShopData it
 * belongs to. Serializing one of them also pulls in that enclosing object.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class ShopData implements Serializable{

    public String activeTitle;
    public String collectionNo;
    /**
     * collect and collectionNo also appear on BrandVOData; nothing here keeps the two copies in
     * step.
     */
    public boolean collect;

    public String info;

    public List<ShopDetailData> listObject;

    public String dayWeek;

    public boolean next;

    public List<ActiveInfoData> activeInfoVOList;
    public BrandVOData brandVO;
    public List<BannerVOsData> bannerVOs;

    /**
     * Prints only activeTitle, listObject and next.
     */
    @Override
    public String toString() {
        return "ShopData{" +
                "activeTitle='" + activeTitle + '\'' +
                ", listObject=" + listObject +
                ", next=" + next +
                '}';
    }

    public class ShopDetailData implements Serializable{
        public String percent;
        public String percent2;
        public String goodNo;
        public String listTitle;
        public String listIcon;
        public int stock;
        public String status;
        public String endTime;
        public String startTime;
        public boolean back;
        public String freeLimitSignTimes;

        public String seckillNo;
        public String seckillName;
        /**
         * lastSeconds, startTime and endTime are Strings, so any countdown needs parsing first.
         */
        public String lastSeconds;

        //更换的标签
        public String freeLimit;
        public double goodAmount;

        /**
         * Leaves out status, startTime, endTime, back, freeLimitSignTimes and the seckill fields,
         * including lastSeconds.
         */
        @Override
        public String toString() {
            return "ShopDetailData{" +
                    "freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", goodNo='" + goodNo + '\'' +
                    ", listIcon='" + listIcon + '\'' +
                    ", percent='" + percent + '\'' +
                    ", percent2='" + percent2 + '\'' +
                    ", listTitle='" + listTitle + '\'' +
                    ", stock=" + stock +
                    '}';
        }
    }

    public class ActiveInfoData implements Serializable{
        public int id;
        public String activeTitle;
        public String activePoster;
    }

    public class BrandVOData implements Serializable{
        public String collectionNo;
        public String longTitle;
        public String qualification;
        public String companyName;
        public int viewCount;
        public String img;
        public boolean collect;
        public String title;
        public String goodsCount;
        public String status;
        public int id;
        public String merchantImg;

        public String brandNo;
        public String brandName;
    }

    public class BannerVOsData implements Serializable{
        public String activePoster;
    }

}
