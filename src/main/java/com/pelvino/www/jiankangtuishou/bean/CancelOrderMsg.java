package com.pelvino.www.jiankangtuishou.bean;

/**
 * EventBus message: type 1 = an order was cancelled (the order lists reload), type 555 = the
 * address list should reload.
 */
public class CancelOrderMsg {
    private final int type;

    public CancelOrderMsg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
