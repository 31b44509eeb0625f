// Stand-in for OkGo (com.lzy.okgo), not served by any registry: only the members this app calls.
package com.lzy.okgo.db;

import android.content.Context;

import com.lzy.okgo.OkGo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.ByteString;

/**
 * Persistent response cache: one file per cache key in the app's cache dir (okgo_cache/).
 * Works once OkGo.getInstance().init(app) has given it a context; before that nothing is cached.
 */
public class CacheManager {

    /** Cache time meaning "never expires". */
    public static final long NEVER_EXPIRE = -1;

    private static final String DIR_NAME = "okgo_cache";
    private static final int FORMAT_VERSION = 1;

    private static final CacheManager INSTANCE = new CacheManager();

    /** One cached response. */
    public static final class Entry {
        public final long savedAt;
        public final int code;
        public final String contentType;
        public final byte[] data;

        Entry(long savedAt, int code, String contentType, byte[] data) {
            this.savedAt = savedAt;
            this.code = code;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The entry for key, or null when missing, unreadable or older than cacheTime ms (-1 = never too old). */
    public synchronized Entry get(String key, long cacheTime) {
        File file = fileFor(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            if (in.readInt() != FORMAT_VERSION) {
                return null;
            }
            String storedKey = in.readUTF();
            long savedAt = in.readLong();
            int code = in.readInt();
            String contentType = in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (!storedKey.equals(key)) {
                return null;
            }
            if (cacheTime != NEVER_EXPIRE && savedAt + cacheTime < System.currentTimeMillis()) {
                return null;
            }
            return new Entry(savedAt, code, contentType.isEmpty() ? null : contentType, data);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    /** Stores (or replaces) the body saved for key. */
    public synchronized void put(String key, int code, String contentType, byte[] data) {
        File file = fileFor(key);
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File tmp = new File(dir, file.getName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(FORMAT_VERSION);
            out.writeUTF(key);
            out.writeLong(System.currentTimeMillis());
            out.writeInt(code);
            out.writeUTF(contentType == null ? "" : contentType);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        }
    }

    /** Removes every cached response; true when nothing is left. */
    public synchronized boolean clear() {
        File dir = dir();
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                ok &= f.delete();
            }
        }
        return ok;
    }

    private File dir() {
        Context context = OkGo.getInstance().getContext();
        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        return new File(context.getCacheDir(), DIR_NAME);
    }

    private File fileFor(String key) {
        File dir = dir();
        return dir == null || key == null ? null : new File(dir, md5(key));
    }

    private static String md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }
}
