/*
 * Models one table-of-contents entry with its label, uri, chapter names, page number and nested
 * child entries, and parcels itself recursively through subItems. getBaseUrl and getAnchorTag
 * split uri at its last '#' the same way Page does.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An entry in the TOC, or Table Of Contents
 *
 */
public class TOCItem implements Parcelable {
    public String label;
    public String uri;
    public String mainChapterName;
    public String childChapterName;
    public int pageno;
    public boolean selected;
    /**
     * Starts empty rather than null, so that readFromParcel can fill it in place.
     */
    public ArrayList<TOCItem> subItems = new ArrayList<TOCItem>();
    public String itemId;
    public TOCItem() {
    }

    public TOCItem(Parcel in) {
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(uri);
        dest.writeString(mainChapterName);
        dest.writeString(childChapterName);
        dest.writeInt(pageno);
        // Children are written through their own writeToParcel, so the whole tree is flattened
        // depth first. selected and itemId are not written, and come back as false and null.
        dest.writeTypedList(subItems);
    }

    public void readFromParcel(Parcel in) {
        label = in.readString();
        uri = in.readString();
        mainChapterName = in.readString();
        childChapterName = in.readString();
        pageno = in.readInt();
        // readTypedList replaces the contents of subItems, rebuilding each child through CREATOR.
        in.readTypedList(subItems, TOCItem.CREATOR);
    }

    public static final Parcelable.Creator<TOCItem> CREATOR
            = new Parcelable.Creator<TOCItem>() {
        @Override
        public TOCItem createFromParcel(Parcel source) {
            return new TOCItem(source);
        }

        @Override
        public TOCItem[] newArray(int size) {
            return new TOCItem[size];
        }
    };
    /**
     * Return the url of the resource without the anchor tag (#)
     * @return url of the resource
     */
    public String getBaseUrl() {
        if (uri == null)
            return null;
        else if (uri.lastIndexOf("#") == -1) {
            return uri;
        } else
            return uri.substring(0, uri.lastIndexOf("#"));
    }

    /**
     * Returns the anchor tag (#xyz) starting from the original uri
     * @return anchor tag
     */
    public String getAnchorTag() {
        // Returns an empty string when uri has no '#', so callers can tell that case apart from a
        // null uri.
        if (uri == null)
            return null;
        else if (uri.lastIndexOf("#") == -1) {
            return "";
        } else
            return uri.substring(uri.lastIndexOf("#"));
    }
}
