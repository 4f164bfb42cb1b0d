/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, not on Maven Central). There is no
 * payment service here: every payment answers "6001" (not paid, as when the user backs out).
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * One payment attempt. pay is meant to be called off the main thread; here it returns at once.
 */
public class PayTask {

    public static final String RESULT_STATUS = "6001";
    public static final String MEMO = "no payment service here";

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the Alipay result string form:
     * {@code resultStatus={6001};memo={no payment service here};result={}}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + RESULT_STATUS + "};memo={" + MEMO + "};result={}";
    }
}
