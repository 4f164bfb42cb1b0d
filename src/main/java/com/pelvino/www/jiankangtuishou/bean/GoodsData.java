/*
 * Holds the data for one goods item as plain public fields with no checks or logic. GoodsData
 * carries top-level flags and a hint, plus one GoodsDetailData in obj. GoodsDetailData in turn
 * nests lists of price and stock rows and attribute data, a seckill block and a brand block. Every
 * class here is Serializable, so the whole object tree can be written and read as one unit.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsData implements Serializable {
    public boolean buyFlg;
    public String hint;
    public boolean newUser;

    /**
     * Stays null until assigned, and reading any detail field through it while it is null throws
     * NullPointerException.
     */
    public GoodsDetailData obj;

    /**
     * This is a non-static inner class, so each instance keeps a hidden reference to an enclosing
     * GoodsData, and creating one needs an outer instance, as in outer.new GoodsDetailData().
     */
    public class GoodsDetailData implements Serializable {
        public String collateral;
        /**
         * initStock is text while stock below is an int, so the two cannot be compared without
         * parsing first.
         */
        public String initStock;
        public int stock;
        public String limitIntro;
        public String amountIntro;
        public String backAmountIntro;
        public String intro;
        public String flow;
        public String collectionNo;
        public String detilExplainImg;
        public String buyIcon;
        public String contactUs;
        public String cell;
        /**
         * Money values here are doubles, unlike the String price in PriceStocksData, so mixing
         * them needs conversion.
         */
        public double backAmount;
        public boolean collect;
        public boolean back;
        public String detilsTiltle;
        public String freeLimit;
        public double goodAmount;
        public String goodNo;
        public String brandNo;
        public int sallNum;
        public double orderAmount;
        public boolean isSecKill;
        public int perBuyLimit;
        /**
         * Lists start as null, not empty, until assigned.
         */
        public List<String> bannerImgs;
        public List<PriceStocksData> priceStocks;
        public SeckillVOData seckillVO;
        public BrandVOData brandVO;
        public List<AttrAndValueesData> attrAndValuees;
        public String freeLimitSignTimes;
        public String subtitle;

        /**
         * Builds one line that names each field. Strings are wrapped in single quotes, a null
         * field prints as null, and lists print through List.toString. seckillVO and brandVO print
         * as class name and hash code, because their classes here define no toString.
         */
        @Override
        public String toString() {
            return "GoodsDetailData{" +
                    "collateral='" + collateral + '\'' +
                    ", initStock='" + initStock + '\'' +
                    ", stock=" + stock +
                    ", limitIntro='" + limitIntro + '\'' +
                    ", amountIntro='" + amountIntro + '\'' +
                    ", backAmountIntro='" + backAmountIntro + '\'' +
                    ", intro='" + intro + '\'' +
                    ", flow='" + flow + '\'' +
                    ", collectionNo='" + collectionNo + '\'' +
                    ", detilExplainImg='" + detilExplainImg + '\'' +
                    ", buyIcon='" + buyIcon + '\'' +
                    ", contactUs='" + contactUs + '\'' +
                    ", cell='" + cell + '\'' +
                    ", backAmount=" + backAmount +
                    ", collect=" + collect +
                    ", back=" + back +
                    ", detilsTiltle='" + detilsTiltle + '\'' +
                    ", freeLimit='" + freeLimit + '\'' +
                    ", goodAmount=" + goodAmount +
                    ", goodNo='" + goodNo + '\'' +
                    ", brandNo='" + brandNo + '\'' +
                    ", sallNum=" + sallNum +
                    ", orderAmount=" + orderAmount +
                    ", isSecKill=" + isSecKill +
                    ", perBuyLimit=" + perBuyLimit +
                    ", bannerImgs=" + bannerImgs +
                    ", priceStocks=" + priceStocks +
                    ", seckillVO=" + seckillVO +
                    ", brandVO=" + brandVO +
                    ", attrAndValuees=" + attrAndValuees +
                    '}';
        }

        /**
         * The seckill times, including lastSeconds, are held as strings, so any countdown needs
         * parsing first.
         */
        public class SeckillVOData implements Serializable {
            public String seckillNo;
            public String seckillName;
            public String startTime;
            public String endTime;
            public String status;
            public String lastSeconds;
        }

        /**
         * Repeats brandNo, collect and collectionNo, which also sit on GoodsDetailData; the two
         * copies are separate fields, and nothing here keeps them equal.
         */
        public class BrandVOData implements Serializable {
            public String brandName;
            public String brandNo;
            public boolean collect;
            public String collectionNo;
            public String companyName;
            public String goodsCount;
            public int id;
            public String img;
            public String longTitle;
            public String merchantImg;
            public String qualification;
            public String status;
            public String title;
            public int viewCount;
        }

        /**
         * One price and stock row. price is a String, while stock and stockId are ints, and
         * valueIds is kept as a single string.
         */
        public class PriceStocksData implements Serializable {
            public String imgSrc;
            public String price;
            public int stock;
            public int stockId;
            public String valueIds;
        }
    }

}
