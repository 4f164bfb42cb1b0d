/*
 * Stand-in for com.example.xiaoping.okhttputil.OkHttpUtils (an okhttputils fork that is not on
 * Maven Central). Only the chain the app uses: get().url(u).build().execute(FileCallBack), done as
 * a real download on okhttp3 3.14.9 with the callbacks posted to the main thread.
 */
package com.example.xiaoping.okhttputil;

import android.os.Handler;
import android.os.Looper;

import com.example.xiaoping.okhttputil.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Entry point of the request chain.
 */
public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Starts a GET request. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** Collects the request's URL. */
    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url);
        }
    }

    /** A built request, sent by execute. */
    public static class RequestCall {
        private final String url;

        RequestCall(String url) {
            this.url = url;
        }

        /**
         * Downloads the URL into the callback's file, off the main thread. A bad URL, a non-2xx
         * answer or a write failure ends in onError.
         */
        public void execute(final FileCallBack callback) {
            final Request request;
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (final RuntimeException e) {
                // Bad or null URL: there is no Call to pass, as with a failed build.
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e);
                    }
                });
                return;
            }
            client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            postError(callback, call, new IOException(
                                    "request failed, response's code is : " + response.code()));
                            return;
                        }
                        final File file = save(response, callback);
                        mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(file);
                            }
                        });
                    } catch (Exception e) {
                        postError(callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void postError(final FileCallBack callback, final Call call, final Exception e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    /** Streams the body to destFileDir/destFileName, posting progress as whole percents change. */
    private static File save(Response response, final FileCallBack callback) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(callback.getDestFileDir());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, callback.getDestFileName());
        final long total = body.contentLength();
        long sum = 0;
        int lastPercent = -1;
        byte[] buf = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    final float progress = sum * 1.0f / total;
                    int percent = (int) (progress * 100);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress);
                            }
                        });
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
