/*
 * Holds four text slots, of which the first, third and fourth double as url, content type and link
 * type, plus a view tag, two visible bounds and two text offsets. The alias accessors and the slot
 * accessors share fields, so setUrl and setPrimaryText write the same value. Only the base Element
 * block and the four strings travel through an Android Parcel: writeToParcel writes them and the
 * protected Parcel constructor reads them back in the same order.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonElement extends Element {

    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private String quaternaryText;

    public CommonElement() {
    }

    /** A link the page text holds (url, its content and link type: the primary, tertiary and quaternary texts) and where on screen it was tapped. */
    private String viewTag;
    private int visibleTop;
    private int visibleBottom;
    private int startOffset;
    private int endOffset;

    /**
     * Each alias pair reads and writes a slot field directly; after setUrl("a") and then
     * setPrimaryText("b"), getUrl returns "b". secondaryText has no alias.
     */
    public String getUrl() { return primaryText; }
    public void setUrl(String url) { this.primaryText = url; }
    public String getContentType() { return tertiaryText; }
    public void setContentType(String contentType) { this.tertiaryText = contentType; }
    public String getLinkType() { return quaternaryText; }
    public void setLinkType(String linkType) { this.quaternaryText = linkType; }
    public String getViewTag() { return viewTag; }
    public void setViewTag(String viewTag) { this.viewTag = viewTag; }
    public int getVisibleTop() { return visibleTop; }
    public void setVisibleTop(int visibleTop) { this.visibleTop = visibleTop; }
    public int getVisibleBottom() { return visibleBottom; }
    public void setVisibleBottom(int visibleBottom) { this.visibleBottom = visibleBottom; }
    public int getStartOffset() { return startOffset; }
    public void setStartOffset(int startOffset) { this.startOffset = startOffset; }
    public int getEndOffset() { return endOffset; }
    public void setEndOffset(int endOffset) { this.endOffset = endOffset; }

    public void setQuaternaryText(String quaternaryText) {
        this.quaternaryText = quaternaryText;
    }

    public void setTertiaryText(String tertiaryText) {
        this.tertiaryText = tertiaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    @Override
    public int getViewType() {
        return 1030;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQuaternaryText() {
        return quaternaryText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base block goes first because the Parcel constructor calls super(in) before reading
        // the strings. viewTag and the four ints are not written, so a copy rebuilt from a parcel
        // holds null and 0 for them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.primaryText);
        dest.writeString(this.secondaryText);
        dest.writeString(this.tertiaryText);
        dest.writeString(this.quaternaryText);
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    /**
     * Parcelable rebuilds a CommonElement through this creator, which hands the parcel to the
     * protected constructor below.
     */
    public static final Parcelable.Creator<CommonElement> CREATOR =
            new Parcelable.Creator<CommonElement>() {
                public CommonElement createFromParcel(Parcel source) {
                    return new CommonElement(source);
                }

                public CommonElement[] newArray(int size) {
                    return new CommonElement[size];
                }
            };

    /**
     * Reads in exactly the order writeToParcel wrote. Swapping two readString calls would put each
     * text in the other's slot without raising any error, since a parcel carries no field names.
     */
    protected CommonElement(Parcel in) {
        super(in);
        this.primaryText = in.readString();
        this.secondaryText = in.readString();
        this.tertiaryText = in.readString();
        this.quaternaryText = in.readString();
    }
}
