// Stand-in for OkServer (com.lzy.okserver), not served by any registry: only the members this app calls.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * Listener of a {@link DownloadTask}; every method runs on the main thread. Registering another
 * listener with the same tag replaces this one.
 */
public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    /** The transfer begins (or resumes). */
    public abstract void onStart(Progress progress);

    /** Bytes arrived, or the status changed (pause, error, finish). */
    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    /** The whole file is on disk. */
    public abstract void onFinish(File file, Progress progress);

    /** The task was removed; this listener gets no more calls. */
    public abstract void onRemove(Progress progress);
}
