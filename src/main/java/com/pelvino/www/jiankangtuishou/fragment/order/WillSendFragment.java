package com.pelvino.www.jiankangtuishou.fragment.order;

/**
 * Order list tab "待发货": the order list for status code "2" (PAY_SUCCESS).
 */
public class WillSendFragment extends AllOrdersFragment {

    public WillSendFragment() {
        super("2");
    }
}
