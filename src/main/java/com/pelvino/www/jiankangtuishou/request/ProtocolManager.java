package com.pelvino.www.jiankangtuishou.request;

import com.pelvino.www.jiankangtuishou.MyApplication;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the app's HTTP requests on okhttp3: the server address (System property
 * {@code server.url}, else {@link RequestUrl#IP}) plus the endpoint, the {@code userId} header of
 * the signed-in user, the params as a form (POST) or in the query string (GET), and the
 * multipart upload. One client is shared by the whole app.
 */
public class ProtocolManager {

    /** The HTTP method of a request. */
    public enum HttpMethod {
        GET, POST
    }

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static OkHttpClient sClient;

    private ProtocolManager() {
    }

    /** The shared okhttp client; its own dispatcher threads run the calls. */
    static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /** Base address, read at every call so a test can point the app at its own server. */
    static String baseUrl() {
        return System.getProperty("server.url", RequestUrl.IP);
    }

    /** The signed-in user's id for the {@code userId} header; empty when logged out. */
    static String userId() {
        MyApplication app = MyApplication.getInstance();
        String id = app == null ? null : app.getUserId_2();
        return id == null ? "" : id;
    }

    /**
     * A GET (params in the query string) or POST (params as a url-encoded form) request for the
     * endpoint, or null when base + endpoint is not a valid http(s) URL.
     */
    static Request buildRequest(String endpoint, HttpMethod method, Map<String, String> params) {
        HttpUrl url = HttpUrl.parse(baseUrl() + (endpoint == null ? "" : endpoint));
        if (url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().header("userId", userId());
        if (method == HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if ("".equals(url.encodedQuery())) {
                // an endpoint written with a trailing '?'
                urlBuilder.encodedQuery(null);
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) {
                    urlBuilder.addQueryParameter(e.getKey(), valueOf(e.getValue()));
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null) {
                form.add(e.getKey(), valueOf(e.getValue()));
            }
        }
        return builder.url(url).post(form.build()).build();
    }

    /**
     * A multipart/form-data POST: each param as a field, each file as a part named by its key
     * (the file name is sent as the part's filename). Null when the URL is not valid or there is
     * nothing to send.
     */
    static Request buildMultipart(String endpoint, Map<String, String> params, Map<String, File> files) {
        HttpUrl url = HttpUrl.parse(baseUrl() + (endpoint == null ? "" : endpoint));
        if (url == null) {
            return null;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null) {
                body.addFormDataPart(e.getKey(), valueOf(e.getValue()));
            }
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            if (e.getKey() != null && file != null) {
                body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
            }
        }
        if (params.isEmpty() && files.isEmpty()) {
            // okhttp refuses a multipart body without parts.
            return null;
        }
        return new Request.Builder()
                .header("userId", userId())
                .url(url)
                .post(body.build())
                .build();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
