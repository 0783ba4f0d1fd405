package com.melvivik.android.gutenberg.model;

/** A location given by an anchor (the part after '#') of the page. */
public class AnchorLocation extends Location {
    public final String anchor;

    public AnchorLocation(String anchor) {
        this.anchor = anchor;
    }
}
