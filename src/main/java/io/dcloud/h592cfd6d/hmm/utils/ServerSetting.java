package io.dcloud.h592cfd6d.hmm.utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The setting that points the app's hosts at another server: when the system property
 * "hmm.server" holds a base URL (e.g. http://127.0.0.1:8089), every request of the app's HTTP
 * client goes to that server instead, with its path and query kept and the original host in the
 * header X-Original-Host. Unset, requests go where the code sends them.
 */
public class ServerSetting {

    public static final String PROPERTY = "hmm.server";

    public static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    public static OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl server = server();
                if (server != null && !(request.url().host().equals(server.host()) && request.url().port() == server.port())) {
                    HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                    request = request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build();
                }
                return chain.proceed(request);
            }
        }).build();
    }
}
