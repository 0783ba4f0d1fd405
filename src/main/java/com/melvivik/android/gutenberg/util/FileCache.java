package com.melvivik.android.gutenberg.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds parsed page content by page path for the life of the process, so a page parsed once is not parsed
 * again.
 */
public class FileCache {
    private static FileCache instance;
    private final Map<String, String> files = new HashMap<>();

    public static synchronized FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    public synchronized String readFileFromCache(String path) {
        return files.get(path);
    }

    public synchronized void addFileToCache(String path, String content) {
        files.put(path, content);
    }
}
