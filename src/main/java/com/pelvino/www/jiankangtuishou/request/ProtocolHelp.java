package com.pelvino.www.jiankangtuishou.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one way to talk to its server. A request goes out on okhttp's own threads; the answer
 * (one JSON object) is parsed with fastjson into the caller's bean class, or, in the form with a
 * field name, that field is parsed as a JSON array into a {@code List} of the bean. An answer
 * with {@code "bizSucc": false} goes to {@link HttpCallBack#fail(String)} with its
 * {@code errMsg}; a network or HTTP error, or an answer that is not JSON, goes there with
 * {@link #NET_FAIL}. Every callback runs on the main thread.
 */
public class ProtocolHelp {

    /** The answer of one request, delivered on the main thread. */
    public interface HttpCallBack {
        void fail(String message);

        void success(Object object);
    }

    private static final String NET_FAIL = "网络连接失败，请稍后重试";

    private static ProtocolHelp instance;

    private ProtocolHelp() {
    }

    /** The shared helper; the context is not kept. */
    public static synchronized ProtocolHelp getInstance(Context context) {
        if (instance == null) {
            instance = new ProtocolHelp();
        }
        return instance;
    }

    /** Sends {@code param} to {@code url} with {@code method}; success gets a {@code clazz}. */
    public void protocolHelp(Map<String, String> param, String url, ProtocolManager.HttpMethod method,
                             Class<?> clazz, HttpCallBack callBack) {
        send(ProtocolManager.buildRequest(url, method, copy(param)), clazz, null, callBack);
    }

    /** The same request with the class before the method. */
    public void protocolHelp(Map<String, String> param, String url, Class<?> clazz,
                             ProtocolManager.HttpMethod method, HttpCallBack callBack) {
        protocolHelp(param, url, method, clazz, callBack);
    }

    /** A POST of {@code param} to {@code url}. */
    public void protocolHelp(Map<String, String> param, String url, Class<?> clazz, HttpCallBack callBack) {
        protocolHelp(param, url, ProtocolManager.HttpMethod.POST, clazz, callBack);
    }

    /** A request without params. */
    public void protocolHelp(String url, ProtocolManager.HttpMethod method, Class<?> clazz, HttpCallBack callBack) {
        protocolHelp(null, url, method, clazz, callBack);
    }

    /**
     * Sends {@code param} to {@code url}; success gets a {@code List<clazz>} parsed from the
     * answer's field {@code listField} (empty when the field is absent).
     */
    public void protocolHelp(Map<String, String> param, String url, ProtocolManager.HttpMethod method,
                             Class<?> clazz, HttpCallBack callBack, String listField) {
        send(ProtocolManager.buildRequest(url, method, copy(param)), clazz,
                listField == null ? "" : listField, callBack);
    }

    /**
     * Uploads {@code files} as multipart/form-data, each file as a part named by its key, with
     * {@code param} as plain fields; success gets a {@code clazz}. The first argument is passed
     * as {@code true} by the only caller and does not change the request.
     */
    public void uploadPic(boolean flag, Map<String, String> param, String url, Map<String, File> files,
                          Class<?> clazz, HttpCallBack callBack) {
        Map<String, File> fileCopy = files == null
                ? new LinkedHashMap<String, File>() : new LinkedHashMap<>(files);
        send(ProtocolManager.buildMultipart(url, copy(param), fileCopy), clazz, null, callBack);
    }

    /** The params as they stand now: callers clear and refill their map right after a call. */
    private static Map<String, String> copy(Map<String, String> param) {
        return param == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(param);
    }

    private void send(Request request, final Class<?> clazz, final String listField,
                      final HttpCallBack callBack) {
        if (request == null) {
            deliver(callBack, false, NET_FAIL);
            return;
        }
        ProtocolManager.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, NET_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    if (!response.isSuccessful() || responseBody == null) {
                        deliver(callBack, false, NET_FAIL);
                        return;
                    }
                    body = responseBody.string();
                } catch (IOException e) {
                    deliver(callBack, false, NET_FAIL);
                    return;
                } finally {
                    response.close();
                }
                handleAnswer(body, clazz, listField, callBack);
            }
        });
    }

    private void handleAnswer(String body, Class<?> clazz, String listField, HttpCallBack callBack) {
        JSONObject json;
        Object result;
        try {
            json = JSON.parseObject(body);
            if (json == null) {
                deliver(callBack, false, NET_FAIL);
                return;
            }
            Boolean bizSucc = json.getBoolean("bizSucc");
            if (bizSucc != null && !bizSucc) {
                String errMsg = json.getString("errMsg");
                deliver(callBack, false, errMsg == null ? "" : errMsg);
                return;
            }
            if (listField != null) {
                String array = json.getString(listField);
                List<?> list = array == null ? null : JSON.parseArray(array, clazz);
                result = list == null ? new ArrayList<>() : list;
            } else {
                result = clazz == null ? json : JSON.parseObject(body, clazz);
            }
        } catch (RuntimeException e) {
            // Not JSON, or not the shape of the bean.
            deliver(callBack, false, NET_FAIL);
            return;
        }
        deliver(callBack, true, result);
    }

    private static void deliver(final HttpCallBack callBack, final boolean ok, final Object value) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.success(value);
                } else {
                    callBack.fail((String) value);
                }
            }
        });
    }
}
