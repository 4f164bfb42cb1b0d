package com.pelvino.www.jiankangtuishou.bean;

/**
 * EventBus message about an order or goods change, e.g. type "CONFIRM_RECEIPT" or
 * "IN_DISTRIBUTION" (the order lists reload) or "ShopDetailActivity".
 */
public class EventBusOrder {
    private String type;

    public EventBusOrder() {
    }

    public EventBusOrder(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
