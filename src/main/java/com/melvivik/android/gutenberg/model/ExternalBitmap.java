package com.melvivik.android.gutenberg.model;

/**
 * A hotspot drawn over a page of a book: what kind of link it is (HotspotType id), where it links
 * to, its audio and its glossary entry.
 */
public class ExternalBitmap {
    public int linkTypeID;
    public String hotspotLink;
    public String audioURL;
    public String glossaryKey;
    public String glossaryValue;
    /** Where the hotspot stands on its page (page space). */
    public com.zaltero.sdk.common.fxcrt.RectF rectF;

    public int getLinkTypeID() {
        return linkTypeID;
    }

    public com.zaltero.sdk.common.fxcrt.RectF getRectF() {
        return rectF;
    }

    public String getHotspotLink() {
        return hotspotLink;
    }
}
