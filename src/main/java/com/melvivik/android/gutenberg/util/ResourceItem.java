package com.melvivik.android.gutenberg.util;

/**
 * A media or interactive resource found in a book page by BookPageParser: its kind ("interactive", "audio",
 * "video") and its path or encoded value.
 */
public class ResourceItem {
    public String sourceType;
    public String sourcePath;
}
