/*
 * Defines order status codes as String constants covering payment, delivery, returns, receipt
 * confirmation, free-gift application, evaluation, timeout, an initial state, an ALL value and
 * sign-in.
 */
package com.pelvino.www.jiankangtuishou.bean;

/**
 * Each value is spelled exactly like its constant name, spelling included. Because static final
 * String literals are compile-time constants, they are copied into the code that uses them, so
 * changing a value requires recompiling callers. Compare with equals, not ==, against strings
 * built at run time.
 */
public final class OrderStatus {
    /**
     * 正在支付
     */
    public static final String PAYING = "PAYING";

    /**
     * 待付款
     */
    public static final String WAIT_PAY = "WAIT_PAY";

    /**
     * 支付失败
     */
    public static final String PAY_FAIL = "PAY_FAIL";

    /**
     * 支付成功
     */
    public static final String PAY_SUCCESS = "PAY_SUCCESS";
    /**
     * 待发货
     */
    public static final String WAIT_DELIVERY = "WAIT_DELIVERY";
    /**
     * 配送中
     */
    public static final String IN_DISTRIBUTION = "IN_DISTRIBUTION";
    /**
     * 退货中
     */
    public static final String RETURNING = "RETURNING";
    /**
     * 已退货
     */
    public static final String RETURNED = "RETURNED";
    /**
     * 确认收货
     */
    public static final String CONFIRM_RECEIPT = "CONFIRM_RECEIPT";
    /**
     * 确认收货失败
     */
    public static final String CONFIRM_FAILED = "CONFIRM_FAILED";
    /**
     * 确认收货成功
     */
    public static final String CONFIRM_SUCCESS = "CONFIRM_SUCCESS";

    /**
     * 申请免费赠送阶段
     */
    public static final String FREE_APLLY_STAGE = "FREE_APLLY_STAGE";
    /**
     * 待评价
     */
    public static final String UN_EVALUATE = "UN_EVALUATE";
    /**
     * 已评价
     */
    public static final String EVALUATEED = "EVALUATEED";
    /**
     * 超时关闭
     */
    public static final String OVER_TIME = "OVER_TIME";
    /**
     * 申请免费赠送
     */
    public static final String FREE_APPLYED = "FREE_APPLYED";
    /**
     * 初始化
     */
    public static final String INIT = "INIT";
    /**
     * 全部
     */
    public static final String ALL = "ALL";

    /**
     * 已签到
     */
    public static final String SIGN_IN = "SIGN_IN";

}
