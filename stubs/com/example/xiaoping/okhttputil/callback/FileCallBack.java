/*
 * Stand-in for com.example.xiaoping.okhttputil.callback.FileCallBack (an okhttputils fork that is
 * not on Maven Central). Written from the app's callers; OkHttpUtils does the download on okhttp3.
 */
package com.example.xiaoping.okhttputil.callback;

import java.io.File;

import okhttp3.Call;

/**
 * Download target and callbacks. The body is saved as destFileDir/destFileName; all three
 * callbacks run on the main thread.
 */
public abstract class FileCallBack {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    /** Share of the body written so far, 0..1 (only reported when the length is known). */
    public abstract void inProgress(float progress);

    /** HTTP error status, network or file failure. */
    public abstract void onError(Call call, Exception e);

    /** The saved file. */
    public abstract void onResponse(File response);
}
