package com.melvivik.android.gutenberg.model;

/** A location given by a scroll position (pixels from the top) of the page. */
public class PositionLocation extends Location {
    public final int position;

    public PositionLocation(int position) {
        this.position = position;
    }
}
