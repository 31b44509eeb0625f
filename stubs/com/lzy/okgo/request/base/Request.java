// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/**
 * A request being put together with chained calls; {@link #execute} sends it through the shared
 * OkHttpClient. R is the concrete request type, so chained calls keep it.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime = CacheManager.NEVER_EXPIRE;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
    }

    /** Tag put on the OkHttp request. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
        }
        return (R) this;
    }

    /** Key of the cached copy; without one the URL (with parameters) is the key. */
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return (R) this;
    }

    /** How long a cached copy stays usable, in milliseconds; -1 (the default) never expires. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime < 0 ? CacheManager.NEVER_EXPIRE : cacheTime;
        return (R) this;
    }

    protected HttpUrl parseUrl() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return parsed;
    }

    /** The URL with the parameters appended as a query string. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = parseUrl().newBuilder();
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    /** Builder with URL, method and body set; headers and tag are added by {@link #generateRequest}. */
    protected abstract okhttp3.Request.Builder newRequestBuilder();

    /** The OkHttp request: common headers, then this request's own headers, and the tag. */
    public okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = newRequestBuilder();
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().snapshot().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.snapshot().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /**
     * Sends the request on the calling thread and returns the raw response (which the caller owns).
     * No cache, no callbacks, and any HTTP status is returned as is.
     */
    public okhttp3.Response execute() throws IOException {
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
        return OkGo.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * Sends the request. Every callback runs on the main thread: onStart first, then
     * onCacheSuccess and/or onSuccess or onError as the cache mode decides, then onFinish.
     * A non-2xx HTTP status is an error. Successful bodies are cached unless the mode is NO_CACHE.
     */
    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okGo.getOkHttpClient().dispatcher().executorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        perform(callback);
                    }
                });
            }
        });
    }

    /** Runs on a background thread. */
    private void perform(AbsCallback<T> callback) {
        okhttp3.Request request;
        String key;
        try {
            request = generateRequest();
            key = cacheKey != null ? cacheKey : urlWithParams().toString();
        } catch (Throwable e) {
            post(callback, Response.<T>error(false, e, null), false);
            postFinish(callback);
            return;
        }

        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST || cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            Response<T> cached = readCache(callback, request, key);
            if (cached != null) {
                post(callback, cached, true);
                if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                    postFinish(callback);
                    return;
                }
            }
        }

        okhttp3.Response raw = null;
        Response<T> result;
        try {
            raw = OkGo.getInstance().getOkHttpClient().newCall(request).execute();
            if (!raw.isSuccessful()) {
                throw new IOException("HTTP " + raw.code() + " " + raw.message() + " for " + request.url());
            }
            byte[] bytes = null;
            MediaType contentType = null;
            if (cacheMode != CacheMode.NO_CACHE && raw.body() != null) {
                contentType = raw.body().contentType();
                bytes = raw.body().bytes();
                raw = raw.newBuilder().body(ResponseBody.create(contentType, bytes)).build();
            }
            T body = callback.convertResponse(raw);
            if (bytes != null) {
                CacheManager.getInstance().put(key, raw.code(),
                        contentType == null ? null : contentType.toString(), bytes);
            }
            result = Response.success(false, body, raw);
        } catch (Throwable e) {
            Response<T> cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE ? readCache(callback, request, key) : null;
            if (cached != null) {
                post(callback, cached, true);
                postFinish(callback);
                return;
            }
            result = Response.error(false, e, raw);
        } finally {
            closeQuietly(raw);
        }
        post(callback, result, false);
        postFinish(callback);
    }

    /** The cached copy converted by the callback, or null when there is none (or it is expired or unreadable). */
    private Response<T> readCache(AbsCallback<T> callback, okhttp3.Request request, String key) {
        CacheManager.Entry entry = CacheManager.getInstance().get(key, cacheTime);
        if (entry == null) {
            return null;
        }
        MediaType type = entry.contentType == null ? null : MediaType.parse(entry.contentType);
        okhttp3.Response raw = new okhttp3.Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(entry.code)
                .message("cached")
                .body(ResponseBody.create(type, entry.data))
                .sentRequestAtMillis(entry.savedAt)
                .receivedResponseAtMillis(entry.savedAt)
                .build();
        try {
            return Response.success(true, callback.convertResponse(raw), raw);
        } catch (Throwable e) {
            return null;
        } finally {
            closeQuietly(raw);
        }
    }

    private void post(final AbsCallback<T> callback, final Response<T> response, final boolean fromCache) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (fromCache) {
                    callback.onCacheSuccess(response);
                } else if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }

    private void postFinish(final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish();
            }
        });
    }

    private static void closeQuietly(okhttp3.Response raw) {
        if (raw != null && raw.body() != null) {
            try {
                raw.close();
            } catch (RuntimeException ignored) {
                // already closed
            }
        }
    }
}
