package com.pelvino.www.jiankangtuishou.fragment.order;

/**
 * Order list tab "待收货": the order list for status code "3" (IN_DISTRIBUTION).
 */
public class WillReceiveFragment extends AllOrdersFragment {

    public WillReceiveFragment() {
        super("3");
    }
}
