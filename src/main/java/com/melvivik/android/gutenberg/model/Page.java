/*
 * Describes one readable page: its uri, titles, chapter names, numbering and media overlays.
 * getBaseUrl and getAnchorTag split a uri at its last '#'. equals treats two pages as equal when
 * their uris or ids match or one contains the other. The Parcel form keeps only some of the fields
 * and reads them back in write order. The class is also Serializable, for the Book types that
 * write page lists with writeSerializable.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.vegareader.model.Highlight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Information related to a particular web page.
 *
 */
public class Page implements Parcelable, Serializable {
    public String id;
    public String uri;
    public String title;
    public String mainChapterName;
    public String childChapterName;
    public String xPathId;
    public String navXPathValue;
    public String playOrder;
    public String pageNumberUrn;
    public String pageNo;
    public ArrayList<MoPar> mediaOverlayList;
    public int pageNumber = 1;
    public String type;
    /**
     * Defaults to -1; only the int constructor and the Parcel path set it, and equals reads the
     * other page's value.
     */
    private int bookType = -1;
    public Highlight flashcardInfo;

    /**
     * Return the url of the resource without the anchor tag (#).
     * It will include the query parameters.
     * @return url of the resource
     */
    public String getBaseUrl() {
        return getBaseUrl(uri);
    }

    /**
     * Returns the anchor tag (#xyz) starting from the original uri
     * @return anchor tag
     */
    public String getAnchorTag() {
        return getAnchorTag(uri);
    }

    @Override
    public boolean equals(Object obj) {
        // Starts true only for the same reference; each check below can turn it on but never off.
        boolean result = (obj == this);
        if (obj instanceof Page) {
            Page page = (Page)obj;
            String uri = page.uri;
            // For uris "a/ch1.html" and "ch1.html", the second is contained in the first, so the
            // two pages are equal. An empty other uri matches only when this uri is empty too.
            if (this.uri != null && uri != null && (this.uri.equals(uri)
                    ||(this.uri.contains(uri) && !uri.isEmpty())
                    ||uri.contains(this.uri)))
                result = true;
            String id1 = page.id;
            // The id comparison is skipped when the other page's bookType is 10, which leaves the
            // result to the uri check.
            if (page.bookType != 10 && this.id != null && id1 != null && (this.id.equals(id1)
                    ||(this.id.contains(id1) && !id1.isEmpty())
                    ||id1.contains(this.id)))
                result = true;
        }
        return result;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id, xPathId, navXPathValue, type and flashcardInfo are not written, so they come back
        // null after a Parcel round trip.
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(mainChapterName);
        dest.writeString(childChapterName);
        dest.writeString(playOrder);
        dest.writeInt(pageNumber);
        dest.writeTypedList(mediaOverlayList);
        dest.writeString(pageNumberUrn);
        dest.writeString(pageNo);
        dest.writeInt(bookType);
    }

    public Page() {
    }

    public Page(String uri, String mainChapterName) {
        this.uri = uri;
        // The second argument is stored as title, and mainChapterName stays null.
        this.title = mainChapterName;
    }

    public Page(String uri, String title, int pageNumber) {
        this.uri = uri;
        this.title = title;
        this.pageNumber = pageNumber;
    }

    public Page(int bookType) {
        this.bookType = bookType;
    }

    private Page(Parcel in) {
        uri = in.readString();
        title = in.readString();
        mainChapterName = in.readString();
        childChapterName = in.readString();
        playOrder = in.readString();
        pageNumber = in.readInt();
        mediaOverlayList = in.createTypedArrayList(MoPar.CREATOR);
        pageNumberUrn = in.readString();
        pageNo = in.readString();
        bookType = in.readInt();
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public static String getBaseUrl(String root) {
        // For "ch1.html#sec2" this returns "ch1.html"; with no '#', the input is returned whole.
        if (root == null)
            return null;
            else if (root.lastIndexOf("#") != -1) {
            return root.substring(0, root.lastIndexOf("#"));
        } else
            return root;
    }
    /**
     * For "ch1.html#sec2" this returns "#sec2", keeping the '#'. With no '#' it gives an empty
     * string, and null gives null.
     */
    public static String getAnchorTag(String root) {
            if (root == null)
                return null;
        else if (root.lastIndexOf("#") == -1) {
            return "";
        } else
            return root.substring(root.lastIndexOf("#"));
    }
}
