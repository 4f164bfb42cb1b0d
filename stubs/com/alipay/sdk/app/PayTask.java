/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, not on Maven Central). There is no
 * payment service here: every payment answers "6001" (not paid, as when the user backs out),
 * and, as the real SDK shows its own cashier screen, the stand-in tells the user so in a toast.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * One payment attempt. pay is meant to be called off the main thread; here it returns at once.
 */
public class PayTask {

    public static final String RESULT_STATUS = "6001";
    public static final String MEMO = "no payment service here";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers in the Alipay result string form:
     * {@code resultStatus={6001};memo={no payment service here};result={}}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(activity, "支付宝未支付：此处没有支付服务", Toast.LENGTH_SHORT).show());
        return "resultStatus={" + RESULT_STATUS + "};memo={" + MEMO + "};result={}";
    }
}
