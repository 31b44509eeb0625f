// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo.model;

/**
 * Transfer progress of a download (FileCallback and OkDownload tasks).
 */
public class Progress {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** 0 to 1; stays 0 while the total size is unknown. */
    public volatile float fraction;
    /** Bytes on disk so far. */
    public volatile long currentSize;
    /** Expected bytes, -1 when the server does not say. */
    public volatile long totalSize = -1;
    /** One of NONE, WAITING, LOADING, PAUSE, ERROR, FINISH. */
    public volatile int status = NONE;

    /** Sets currentSize and recomputes fraction from totalSize. */
    public void setCurrentSize(long size) {
        currentSize = size;
        fraction = totalSize > 0 ? Math.min(1f, (float) ((double) size / totalSize)) : 0f;
    }
}
