/*
 * Stand-in for com.kepler.jd.sdk.bean.KeplerAttachParameter (JD Kepler SDK, not on Maven
 * Central): extra parameters sent along when a JD page is opened; the app sets none.
 */
package com.kepler.jd.sdk.bean;

/**
 * Extra JD page parameters (empty).
 */
public class KeplerAttachParameter {
    public KeplerAttachParameter() {
    }
}
