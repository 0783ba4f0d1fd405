package com.melvivik.android.gutenberg.view;

/** Posted on SDKBus when the reader's search term is to be marked on the page shown. */
public class EventUpdateMatchKeywords {
    public final String keywords;

    public EventUpdateMatchKeywords(String keywords) {
        this.keywords = keywords;
    }
}
