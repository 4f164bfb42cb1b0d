/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (old WeChat SDK, not on Maven Central).
 * There is no WeChat here: the API it makes registers nothing and sends nothing, so no payment
 * is made and no pay result ever comes back; as WeChat would show its own screen, the stand-in
 * tells the user so in a toast.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes IWXAPI objects.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(),
                        "微信未支付：此处没有支付服务", Toast.LENGTH_SHORT).show());
                return false;
            }
        };
    }
}
