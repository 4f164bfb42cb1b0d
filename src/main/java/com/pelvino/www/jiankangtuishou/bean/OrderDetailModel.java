package com.pelvino.www.jiankangtuishou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of orderDetail.do {orderNo}: the order in obj (consignee, amounts, time, pay type and its
 * merchant orders with their goods).
 */
public class OrderDetailModel implements Serializable {

    private String errMsg;
    private ObjBean obj;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /** The order. payType is "ALIPAY" or "WEIXIN". */
    public static class ObjBean implements Serializable {
        public String consignee;
        public String consigneeCell;
        public String consigneeAddress;
        public String actualAmount;
        public String allAmount;
        public String createTime;
        public String payType;
        private List<MerchanOrdersBean> merchanOrders;

        public List<MerchanOrdersBean> getMerchanOrders() {
            return merchanOrders;
        }

        public void setMerchanOrders(List<MerchanOrdersBean> merchanOrders) {
            this.merchanOrders = merchanOrders;
        }

        /** The part of the order sold by one merchant. */
        public static class MerchanOrdersBean implements Serializable {
            private String merchantName;
            private List<OrderGoods> orderGoods;

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public List<OrderGoods> getOrderGoods() {
                return orderGoods;
            }

            public void setOrderGoods(List<OrderGoods> orderGoods) {
                this.orderGoods = orderGoods;
            }
        }
    }
}
