/*
 * Keeps a book's pages in one ordered list and answers every page lookup from it, so a page's
 * number is its 0-based position. Adding or removing pages changes the list in place and then
 * tells the book's listener, if one is set. toJson turns the list into components and chapters
 * arrays plus the title and author. The Parcel constructor reads the fields back in the order
 * writeToParcel wrote them.
 */
package com.melvivik.android.gutenberg.bronte;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.Page;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Bronte book (book type 15): its pages in reading order. BookController opens it with a
 * BronteController, which reads the pages through getPage, getPageIndex and getPageCount.
 */
public class BRONTE extends Book {

    public BRONTE() {
    }

    @Override
    public int getPageNumber(Page p) {
        // The page number is the 0-based index, and -1 for a page not in the book.
        return getPageIndex(p);
    }

    @Override
    public int getPageCount() {
        return pages.size();
    }

    /** An index out of range gives null. */
    @Override
    public Page getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public int getPageIndex(Page p) {
        return pages.indexOf(p);
    }

    @Override
    public void addPage(Page page) {
        // Appends at the end, so the listener is told as for any insert.
        addPage(pages.size(), page);
    }

    @Override
    public void addPage(int index, Page page) {
        // An index outside 0 to size throws, and then the listener is not told.
        pages.add(index, page);
        if (listener != null)
            listener.onBookChanged();
    }

    @Override
    public void removePage(int index) {
        pages.remove(index);
        if (listener != null)
            listener.onBookChanged();
    }

    @Override
    public void removePage(Page page) {
        // A page not in the book gives index -1, which the list's remove rejects with an
        // IndexOutOfBoundsException.
        removePage(pages.indexOf(page));
    }

    /** The pages as the web reader loads them: their sources and titles, and the book's metadata. */
    @Override
    public String toJson() {
        try {
            JSONArray components = new JSONArray();
            JSONArray chapters = new JSONArray();
            for (Page p : pages) {
                // components holds only the page URIs, in reading order.
                components.put(p.uri);
                // org.json drops a key whose value is null, so a page with no title gives a
                // chapter with only src.
                chapters.put(new JSONObject().put("title", p.title).put("src", p.uri));
            }
            return new JSONObject()
                    .put("components", components)
                    .put("chapters", chapters)
                    .put("metadata", new JSONObject().put("title", title).put("creator", author))
                    .toString();
        } catch (JSONException e) {
            // A failed build gives an empty string in place of JSON.
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(language);
        dest.writeString(filename);
        dest.writeTypedList(pages);
    }

    protected BRONTE(Parcel in) {
        id = in.readString();
        author = in.readString();
        title = in.readString();
        language = in.readString();
        filename = in.readString();
        // Rebuilt with Page.CREATOR, the counterpart of writeTypedList above.
        pages = in.createTypedArrayList(Page.CREATOR);
    }

    public static final Parcelable.Creator<BRONTE> CREATOR = new Parcelable.Creator<BRONTE>() {
        @Override
        public BRONTE createFromParcel(Parcel source) {
            return new BRONTE(source);
        }

        @Override
        public BRONTE[] newArray(int size) {
            return new BRONTE[size];
        }
    };
}
