/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not on Maven Central): a share
 * thumbnail given as a URL or a drawable resource; only kept, never sent.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Image to share.
 */
public class UMImage {

    private final String imageUrl;
    private final int imageResId;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.imageResId = 0;
    }

    public UMImage(Context context, int imageResId) {
        this.imageUrl = null;
        this.imageResId = imageResId;
    }

    public String asUrlImage() {
        return imageUrl;
    }

    public int getImageResId() {
        return imageResId;
    }

    @Override
    public String toString() {
        return "UMImage{" + (imageUrl != null ? imageUrl : "res:" + imageResId) + "}";
    }
}
