// Stand-in for OkServer (com.lzy.okserver), not served by any registry: only the members this app calls.
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the live download tasks by tag.
 */
public class OkDownload {

    private static final Map<String, DownloadTask> TASKS = new HashMap<>();

    private OkDownload() {
    }

    /** The task with this tag; a new one for this request when there is none. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (TASKS) {
            DownloadTask task = TASKS.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                TASKS.put(tag, task);
            }
            return task;
        }
    }

    /** Forgets the task with this tag (called by DownloadTask#remove). */
    public static void removeTask(String tag) {
        synchronized (TASKS) {
            TASKS.remove(tag);
        }
    }
}
