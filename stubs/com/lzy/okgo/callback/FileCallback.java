// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo.callback;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Callback that saves the response body to destFileDir/destFileName and gives the File.
 * A null file name is taken from Content-Disposition or the last URL path segment.
 * Progress is reported on the main thread through {@link #downloadProgress}.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private static final long REFRESH_INTERVAL_MILLIS = 300;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /** Called on the main thread while the body is written, and once more when it is complete. */
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create folder " + dir);
        }
        String name = TextUtils.isEmpty(destFileName) ? fileNameOf(response) : destFileName;
        File file = new File(dir, name);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        progress.status = Progress.LOADING;
        long lastRefresh = System.nanoTime() / 1_000_000L - REFRESH_INTERVAL_MILLIS;
        boolean done = false;
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                progress.setCurrentSize(written);
                long now = System.nanoTime() / 1_000_000L;
                if (now - lastRefresh >= REFRESH_INTERVAL_MILLIS) {
                    lastRefresh = now;
                    postProgress(progress);
                }
            }
            out.flush();
            if (progress.totalSize <= 0) {
                progress.totalSize = written;
            }
            progress.setCurrentSize(written);
            progress.status = Progress.FINISH;
            postProgress(progress);
            done = true;
        } finally {
            if (!done) {
                file.delete();
            }
        }
        return file;
    }

    /** Posts a copy, so the main thread sees the values of this moment. */
    private void postProgress(Progress current) {
        final Progress progress = new Progress();
        progress.totalSize = current.totalSize;
        progress.setCurrentSize(current.currentSize);
        progress.status = current.status;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }

    private static String fileNameOf(okhttp3.Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            for (String part : disposition.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("filename=")) {
                    String value = p.substring("filename=".length()).replace("\"", "").trim();
                    value = new File(value).getName();
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        }
        List<String> segments = response.request().url().pathSegments();
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(segments.get(i))) {
                return segments.get(i);
            }
        }
        return "download_" + System.currentTimeMillis();
    }
}
