package com.melvivik.android.gutenberg.model;

/** A location given by how far down the page is scrolled, 0 to 1. */
public class ScrollLocation extends Location {
    public final float scrollPercent;

    public ScrollLocation(float scrollPercent) {
        this.scrollPercent = scrollPercent;
    }
}
