// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Entry point: holds the one shared OkHttpClient, the headers sent with every request and the
 * main-thread handler that callbacks are delivered on.
 */
public class OkGo {

    private static volatile OkGo instance;

    private Application context;
    private volatile OkHttpClient okHttpClient;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private volatile Handler delivery;

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Keeps the application; its cache dir holds the response cache and download records. */
    public OkGo init(Application app) {
        context = app;
        return this;
    }

    /** The context given to init, or null before init. */
    public Context getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        if (client == null) {
            throw new IllegalArgumentException("okHttpClient == null");
        }
        okHttpClient = client;
        return this;
    }

    /** The client given to setOkHttpClient (the application sets it at start). */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Headers added to every request (a request's own headers win on the same name). */
    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Handler on the main looper; every callback and listener call goes through it. */
    public Handler getDelivery() {
        if (delivery == null) {
            synchronized (this) {
                if (delivery == null) {
                    delivery = new Handler(Looper.getMainLooper());
                }
            }
        }
        return delivery;
    }
}
