// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Header names and values, in insertion order. Putting a name again replaces its value.
 */
public class HttpHeaders {

    /** Read by the request builder; guarded by this object. */
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            headersMap.remove(key);
        } else {
            headersMap.put(key, value);
        }
    }

    /** A copy that can be read while other threads keep putting. */
    public synchronized LinkedHashMap<String, String> snapshot() {
        return new LinkedHashMap<>(headersMap);
    }
}
