package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.epub.model.MoPar;

/** Posted on SDKBus when read-aloud reaches a media-overlay segment (moPar) of element moId on page pageId. */
public class EventHighlightMediaOverlay {
    public final String pageId;
    public final String moId;
    public final MoPar moPar;

    public EventHighlightMediaOverlay(String pageId, String moId, MoPar moPar) {
        this.pageId = pageId;
        this.moId = moId;
        this.moPar = moPar;
    }
}
