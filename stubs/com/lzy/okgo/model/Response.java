// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo.model;

/**
 * Result handed to a callback: the converted body on success, the exception on failure.
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final boolean fromCache;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, boolean fromCache, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.fromCache = fromCache;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(boolean fromCache, T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, fromCache, rawResponse);
    }

    public static <T> Response<T> error(boolean fromCache, Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, fromCache, rawResponse);
    }

    /** The converted body; null for an error response. */
    public T body() {
        return body;
    }

    /** HTTP status code, or -1 when no HTTP response was received. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
