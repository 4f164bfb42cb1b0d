/*
 * One page of reviews: a next flag plus entries holding timestamps, memo, phone, review, goods and
 * order numbers, and an attribute name. Each entry also has one image url, a list of image
 * strings, and three int ratings.
 */
package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

public class CommentData implements Serializable {

    public boolean next;
    public List<CommentDetailData> listObject;

    public class CommentDetailData {

        public String gmtCreate;
        public String gmtModified;
        public String memo;
        public String cell;
        public String evaluateNo;
        public int serviceAttitude;
        public int descriptionMatch;
        public String goodAttrName;
        public int logisticsService;
        public String imgUrl;
        public List<String> evaluateImgs;
        public String goodNo;
        public String orderNo;
    }
}
