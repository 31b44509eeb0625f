// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo.cache;

/**
 * How a request uses the response cache (see Request#execute for the order of callbacks).
 */
public enum CacheMode {
    /** No cache read or write; the default of every request. */
    NO_CACHE,
    /** Go to the network; if that fails and a cached copy exists, deliver it through onCacheSuccess instead of onError. */
    REQUEST_FAILED_READ_CACHE,
    /** Deliver a cached copy if there is one and skip the network; otherwise go to the network. */
    IF_NONE_CACHE_REQUEST,
    /** Deliver a cached copy first (if there is one), then go to the network as well. */
    FIRST_CACHE_THEN_REQUEST
}
