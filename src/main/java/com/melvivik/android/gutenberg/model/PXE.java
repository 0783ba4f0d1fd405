/*
 * Keeps a book's pages in an ordered list that callers can read, add to and remove from by index
 * or by Page. When a listener is set, it is notified after each change. getPage returns the stored
 * Page as it is, without setting its number. getPages hands out the list field itself. toJson
 * follows the same components, chapters and metadata layout, and pages are parcelled through
 * Page.CREATOR.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PXE extends Book {
    public PXE() {
    }
    public void addPage(Page p)
    {
        pages.add(p);
        if (listener != null)
            listener.onBookChanged();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getPageNumber(Page p)
    {
        // Returns the 0-based index rather than a 1-based number, or -1 when no page equals p.
        return getPageIndex(p);
    }

    @Override
    public int getPageCount()
    {
       return pages.size();
    }

    @Override
    public Page getPage(int index) throws IndexOutOfBoundsException
    {
        Page p;
        try {
            // An out-of-range index is caught and gives null instead of the declared
            // IndexOutOfBoundsException.
            p = pages.get(index);
        } catch (Exception e){
            p = null;
        }
        return p;
    }

    @Override
    public int getPageIndex(Page p)
    {
        return pages.indexOf(p);
    }


    public void removePage(Page p)
    {
        removePage(pages.indexOf(p));
    }

    @Override
    public String toJson()
    {
        try {
            JSONObject epjson = new JSONObject();

            JSONArray epchapters = new JSONArray();
            JSONArray epcomponents = new JSONArray();

            for (Page p : pages) {
                JSONObject pagejson = new JSONObject();
                // A null page title, book title or author falls back to a fixed placeholder
                // string, so every key is present.
                pagejson.put("title", p.title != null ? p.title : "Page Title");
                pagejson.put("src", p.uri);

                epchapters.put(pagejson);
                epcomponents.put(p.uri);
            }

            epjson.put("components", epcomponents);
            epjson.put("chapters", epchapters);

            JSONObject epmetadata = new JSONObject();
            epmetadata.put("title", title != null ? title : "Book Title");
            epmetadata.put("creator", author != null ? author : "Author");

            epjson.put("metadata", epmetadata);
            return epjson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(language);
        dest.writeString(password);
        dest.writeString(filename);
        // The typed list writes each Page through its own writeToParcel, so only the fields Page
        // parcels survive; id, xPathId and flashcardInfo do not.
        dest.writeTypedList(pages);
    }

    protected PXE(Parcel in) {
        id = in.readString();
        author = in.readString();
        title = in.readString();
        language = in.readString();
        password = in.readString();
        filename = in.readString();
        pages = in.createTypedArrayList(Page.CREATOR);
    }

    public static final Parcelable.Creator<PXE> CREATOR = new Parcelable.Creator<PXE>() {
        @Override
        public PXE createFromParcel(Parcel source) {
            return new PXE(source);
        }

        @Override
        public PXE[] newArray(int size) {
            return new PXE[size];
        }
    };

    /**
     * Returns the field itself, so changes made through it bypass the listener.
     */
    public ArrayList<Page> getPages() {
        return pages;
    }

    @Override
    public void removePage(int index) {
        pages.remove(index);
        if (listener != null)
            listener.onBookChanged();
    }

    @Override
    public void addPage(int index, Page page) {
        pages.add(index, page);
        if (listener != null)
            listener.onBookChanged();
    }
}
