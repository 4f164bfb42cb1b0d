/*
 * Stand-in for com.kepler.jd.login.KeplerApiManager (JD Kepler SDK, not on Maven Central). There
 * is no JD app here: opening a page reports OpenAppAction.STATUS_NO_JD_APP at once.
 */
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * Entry point of the JD calls the app makes.
 */
public class KeplerApiManager {

    private static final WebViewService WEB_VIEW_SERVICE = new WebViewService();

    private KeplerApiManager() {
    }

    public static WebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    /** Opens JD pages in the JD app. */
    public static class WebViewService {

        WebViewService() {
        }

        /** Calls action.onStatus(STATUS_NO_JD_APP, url) on the calling thread; opens nothing. */
        public void openAppWebViewPage(Context context, String url,
                                       KeplerAttachParameter parameter, OpenAppAction action) {
            if (action != null) {
                action.onStatus(OpenAppAction.STATUS_NO_JD_APP, url);
            }
        }
    }
}
