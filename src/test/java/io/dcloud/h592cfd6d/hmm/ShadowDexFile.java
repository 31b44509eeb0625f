package io.dcloud.h592cfd6d.hmm;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM has no dex file: this lists the app's compiled classes (the directory that holds
 * MyApplication.class) as the app's dex file lists them on a device, so that ARouter finds the
 * route tables that arouter-compiler generated.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        String self = MyApplication.class.getName().replace('.', '/') + ".class";
        URL url = MyApplication.class.getClassLoader().getResource(self);
        List<String> names = new ArrayList<>();
        try {
            File root = new File(url.toURI());
            for (int i = 0; i < self.split("/").length; i++) {
                root = root.getParentFile();
            }
            collect(root, "", names);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
