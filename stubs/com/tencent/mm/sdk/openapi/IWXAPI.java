/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (old WeChat SDK, not on Maven Central).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Link to the WeChat app. The one from WXAPIFactory has no WeChat behind it: both calls answer
 * false and nothing is paid.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
