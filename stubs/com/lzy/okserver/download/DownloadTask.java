// Stand-in for OkServer (com.lzy.okserver), not served by any registry: only the members this app calls.
package com.lzy.okserver.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.ResponseBody;

/**
 * One file download: start, pause (the transfer stops), start again (continues with an HTTP Range
 * header from the bytes already on disk), restart from zero, remove. Listener calls run on the
 * main thread. save() keeps a record of the task (folder, name, sizes) in SharedPreferences, so a
 * later task with the same tag continues where this one stopped.
 */
public class DownloadTask {

    private static final long REFRESH_INTERVAL_MILLIS = 300;
    private static final String PREFS = "okdownload_tasks";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "OkDownload");
            t.setDaemon(true);
            return t;
        }
    });

    public final Progress progress = new Progress();

    private final String tag;
    private final Request<File, ? extends Request> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile String folder;
    private volatile String fileName;
    private volatile boolean saved;
    /** Bumped whenever a running transfer must stop reporting and writing; guarded by this. */
    private int generation;
    /** The HTTP call of the running transfer; guarded by this. */
    private Call call;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.tag = tag;
        this.request = request;
        restoreRecord();
    }

    public DownloadTask folder(String folder) {
        this.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** Keeps a record of this task (updated as it runs) until remove(). */
    public DownloadTask save() {
        saved = true;
        writeRecord();
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag != null ? listener.tag : listener, listener);
            }
        }
        return this;
    }

    /** The listener gets no more calls (the download itself goes on). */
    public void unRegister(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener.tag != null ? listener.tag : listener);
            }
        }
    }

    /** Starts or resumes; a finished task whose file is still there reports onFinish again. */
    public void start() {
        synchronized (this) {
            int status = progress.status;
            if (status == Progress.WAITING || status == Progress.LOADING) {
                return;
            }
            if (status == Progress.FINISH) {
                File file = targetFile();
                if (file.isFile() && file.length() == progress.currentSize) {
                    postFinish(file);
                    return;
                }
                progress.setCurrentSize(0);
            }
            progress.status = Progress.WAITING;
            final int gen = ++generation;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    download(gen);
                }
            });
        }
    }

    /** Stops the transfer; the bytes on disk are kept for start() to continue from. */
    public void pause() {
        Call running;
        synchronized (this) {
            int status = progress.status;
            if (status != Progress.WAITING && status != Progress.LOADING) {
                return;
            }
            progress.status = Progress.PAUSE;
            running = call;
            call = null;
            if (status == Progress.WAITING) {
                // not picked up yet: the queued run sees the new generation and does nothing
                generation++;
                writeRecord();
                postProgress();
            }
        }
        if (running != null) {
            running.cancel();
        }
    }

    /** Throws away the bytes on disk and downloads from the beginning. */
    public void restart() {
        pause();
        synchronized (this) {
            generation++;
            targetFile().delete();
            progress.totalSize = -1;
            progress.setCurrentSize(0);
            progress.status = Progress.NONE;
        }
        writeRecord();
        start();
    }

    /** Stops the task, forgets it and its record (the file stays) and calls onRemove. */
    public void remove() {
        pause();
        synchronized (this) {
            generation++;
        }
        saved = false;
        deleteRecord();
        OkDownload.removeTask(tag);
        deliver(l -> {
            l.onRemove(progress);
            synchronized (listeners) {
                listeners.values().remove(l);
            }
        });
    }

    /** Runs on the download pool. */
    private void download(int gen) {
        Call newCall;
        long resumeFrom;
        synchronized (this) {
            if (gen != generation || progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
            resumeFrom = 0;
            File known = targetFile();
            if (progress.currentSize > 0 && known.isFile()
                    && known.length() == progress.currentSize) {
                resumeFrom = progress.currentSize;
            }
            postStart();
        }
        okhttp3.Response raw = null;
        try {
            okhttp3.Request httpRequest = request.generateRequest();
            if (resumeFrom > 0) {
                httpRequest = httpRequest.newBuilder().header("Range", "bytes=" + resumeFrom + "-").build();
            }
            newCall = OkGo.getInstance().getOkHttpClient().newCall(httpRequest);
            synchronized (this) {
                if (gen != generation || progress.status != Progress.LOADING) {
                    throw new IOException("paused");
                }
                call = newCall;
            }
            raw = newCall.execute();
            boolean append;
            if (raw.code() == 206 && resumeFrom > 0) {
                append = true;
            } else if (raw.isSuccessful()) {
                append = false;
                resumeFrom = 0;
            } else {
                throw new IOException("HTTP " + raw.code() + " " + raw.message() + " for " + httpRequest.url());
            }
            ResponseBody body = raw.body();
            if (body == null) {
                throw new IOException("empty response body");
            }
            File file = targetFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create folder " + dir);
            }
            long length = body.contentLength();
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                progress.totalSize = length >= 0 ? resumeFrom + length : -1;
                progress.setCurrentSize(resumeFrom);
            }
            long lastRefresh = System.nanoTime() / 1_000_000L - REFRESH_INTERVAL_MILLIS;
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (this) {
                        if (gen != generation || progress.status != Progress.LOADING) {
                            throw new IOException("paused");
                        }
                        out.write(buffer, 0, n);
                        progress.setCurrentSize(progress.currentSize + n);
                    }
                    long now = System.nanoTime() / 1_000_000L;
                    if (now - lastRefresh >= REFRESH_INTERVAL_MILLIS) {
                        lastRefresh = now;
                        writeRecord();
                        postProgress();
                    }
                }
                out.flush();
            }
            synchronized (this) {
                if (gen != generation || progress.status != Progress.LOADING) {
                    throw new IOException("paused");
                }
                call = null;
                if (progress.totalSize <= 0) {
                    progress.totalSize = progress.currentSize;
                }
                progress.setCurrentSize(progress.currentSize);
                progress.status = Progress.FINISH;
            }
            writeRecord();
            postFinish(file);
        } catch (Throwable e) {
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                call = null;
                if (progress.status == Progress.PAUSE) {
                    writeRecord();
                    postProgress();
                    return;
                }
                progress.status = Progress.ERROR;
            }
            writeRecord();
            postError();
        } finally {
            if (raw != null) {
                raw.close();
            }
        }
    }

    /** The app always gives a task its folder and file name. */
    private File targetFile() {
        return new File(folder, fileName);
    }

    private List<DownloadListener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private interface ListenerCall {
        void call(DownloadListener listener);
    }

    /** Calls each listener registered now, on the main thread. */
    private void deliver(final ListenerCall call) {
        final List<DownloadListener> current = snapshotListeners();
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : current) {
                    call.call(l);
                }
            }
        });
    }

    private void postStart() {
        deliver(l -> l.onStart(progress));
    }

    private void postProgress() {
        deliver(l -> l.onProgress(progress));
    }

    private void postError() {
        deliver(l -> {
            l.onProgress(progress);
            l.onError(progress);
        });
    }

    private void postFinish(final File file) {
        deliver(l -> {
            l.onProgress(progress);
            l.onFinish(file, progress);
        });
    }

    private static SharedPreferences prefs() {
        Context context = OkGo.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * This stub keeps the task record as a JSON string in SharedPreferences, under the task's tag,
     * and writes it only after save() or when a record was found for that tag. OkServer keeps task
     * progress in its database through OkGo's DownloadManager instead.
     */
    private void writeRecord() {
        SharedPreferences prefs = prefs();
        if (!saved || prefs == null || tag == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("folder", folder == null ? "" : folder);
            record.put("fileName", fileName == null ? "" : fileName);
            record.put("totalSize", progress.totalSize);
            record.put("currentSize", progress.currentSize);
            record.put("status", progress.status);
            prefs.edit().putString(tag, record.toString()).apply();
        } catch (JSONException ignored) {
            // only numbers and strings are put
        }
    }

    private void deleteRecord() {
        SharedPreferences prefs = prefs();
        if (prefs != null && tag != null) {
            prefs.edit().remove(tag).apply();
        }
    }

    private void restoreRecord() {
        SharedPreferences prefs = prefs();
        String json = prefs == null || tag == null ? null : prefs.getString(tag, null);
        if (json == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject(json);
            saved = true;
            folder = TextUtils.isEmpty(record.optString("folder")) ? null : record.optString("folder");
            fileName = TextUtils.isEmpty(record.optString("fileName")) ? null : record.optString("fileName");
            progress.totalSize = record.optLong("totalSize", -1);
            progress.setCurrentSize(record.optLong("currentSize", 0));
            int status = record.optInt("status", Progress.NONE);
            // a task that was running when the process ended continues as paused
            progress.status = status == Progress.WAITING || status == Progress.LOADING ? Progress.PAUSE : status;
        } catch (JSONException e) {
            deleteRecord();
        }
    }
}
