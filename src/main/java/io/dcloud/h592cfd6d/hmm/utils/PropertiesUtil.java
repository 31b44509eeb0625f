package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key/value file in the app's files dir, under "crash/". CrashHandler picks a file with
 * setFile(name).init(), writes the values and saves them with commit().
 */
public class PropertiesUtil {

    private static final String DIR = "crash";

    private static PropertiesUtil instance;

    private final Context context;
    private String fileName;
    private Properties properties = new Properties();

    private PropertiesUtil(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized PropertiesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PropertiesUtil(context);
        }
        return instance;
    }

    /**
     * Chooses the file that init and commit use.
     */
    public PropertiesUtil setFile(String fileName) {
        this.fileName = fileName;
        return this;
    }

    private File getFile() {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * Starts from the file's current values, or from nothing when it does not exist yet.
     */
    public PropertiesUtil init() {
        properties = new Properties();
        File file = getFile();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(in);
            }
        }
        return this;
    }

    public void writeString(String key, String value) {
        properties.setProperty(key, value == null ? "" : value);
    }

    public void writeInt(String key, int value) {
        properties.setProperty(key, String.valueOf(value));
    }

    /**
     * Saves the values to the chosen file. False when no file was chosen or writing failed.
     */
    public boolean commit() {
        if (fileName == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile());
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
