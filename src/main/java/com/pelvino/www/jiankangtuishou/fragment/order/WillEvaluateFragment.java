package com.pelvino.www.jiankangtuishou.fragment.order;

/**
 * Order list tab "交易成功": the order list for status code "4" (CONFIRM_RECEIPT).
 */
public class WillEvaluateFragment extends AllOrdersFragment {

    public WillEvaluateFragment() {
        super("4");
    }
}
