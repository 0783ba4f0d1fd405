package com.melvivik.android.gutenberg.events;

/**
 * Posted on the SDK bus while a book is extracted: the book file's path and the percent done.
 */
public class ExtractProgressEvent {
    public final String bookPath;
    public final int percent;

    public ExtractProgressEvent(String bookPath, int percent) {
        this.bookPath = bookPath;
        this.percent = percent;
    }
}
