package com.pelvino.www.jiankangtuishou.fragment.order;

/**
 * Order list tab "待付款": the order list for status code "1" (WAIT_PAY).
 */
public class WillPayFragment extends AllOrdersFragment {

    public WillPayFragment() {
        super("1");
    }
}
