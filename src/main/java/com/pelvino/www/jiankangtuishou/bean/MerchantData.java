package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;

public class MerchantData implements Serializable {
    public merchantVOData merchantVO;

    /**
     * The lower-case class name merchantVOData is used as it stands. This inner class is
     * Serializable itself.
     */
    public class merchantVOData implements Serializable {
        public String contacts;
        public String tel;
        public String qq;
        public String advantage;
        public String other;
        public String status;
        public String brandNo;

        public String brandName;
        public String companyName;
        public String companyNo;
        public String userNo;
    }
}
