/*
 * Stand-in for com.kepler.jd.Listener.OpenAppAction (JD Kepler SDK, not on Maven Central).
 */
package com.kepler.jd.Listener;

/**
 * Progress of opening a page in the JD app. The stand-in only ever reports
 * STATUS_NO_JD_APP (3): the JD app is not there.
 */
public interface OpenAppAction {
    int STATUS_NO_JD_APP = 3;

    void onStatus(int status, String url);
}
