package com.pelvino.www.jiankangtuishou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows a network image in an ImageView: the placeholder at once, then the picture downloaded on
 * okhttp's threads and set on the main thread. Only the last URL asked for a view is shown there
 * (list rows are reused). Loaded pictures are kept in a small memory cache. A null, empty, non-http
 * or unreachable URL leaves the placeholder.
 */
public class ImageLoaderUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The URL each view is waiting for; touched on the main thread only. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static OkHttpClient sClient;

    private ImageLoaderUtil() {
    }

    /** Shows {@code placeholderRes} (0 for none) in {@code imageView}, then the image at {@code url}. */
    public static void displayImage(String url, final ImageView imageView, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        final String key = url == null ? "" : url.trim();
        Bitmap cached = key.length() == 0 ? null : CACHE.get(key);
        if (cached != null) {
            PENDING.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        HttpUrl httpUrl = key.length() == 0 ? null : HttpUrl.parse(key);
        if (httpUrl == null) {
            PENDING.remove(imageView);
            return;
        }
        PENDING.put(imageView, key);
        Request request = new Request.Builder().url(httpUrl).get().build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        InputStream in = body.byteStream();
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (RuntimeException e) {
                    bitmap = null;
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    return;
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        CACHE.put(key, result);
                        if (key.equals(PENDING.get(imageView))) {
                            PENDING.remove(imageView);
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
