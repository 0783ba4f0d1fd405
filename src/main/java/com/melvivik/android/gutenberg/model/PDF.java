/*
 * Keeps a PDF's pages in an ordered list along with a file path, and supports lookup, insertion
 * and removal by index or by Page. Each change is reported to the listener when one is set.
 * getPage stamps the stored Page with its 1-based number before returning it. toJson builds
 * components, chapters and metadata from the pages, title and author, and the Parcel methods write
 * and read id, author, title, pages, toc and filePath in one fixed order.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDF extends Book {
    public String filePath = "";

    public PDF() {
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
        // Out-of-range indexes are caught and give a null result, and a null entry also gives
        // null. For index 0, the returned page gets pageNumber 1.
        try {
            p = pages.get(index);
            p.pageNumber = index + 1;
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
        // indexOf matches through Page.equals, which also accepts uris or ids that contain one
        // another, so the first such page is the one removed.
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
        // Pages go through Java serialization rather than writeTypedList, so the whole ArrayList
        // is read back by readSerializable and then cast.
        dest.writeSerializable(pages);
        dest.writeParcelable(toc, flags);
        dest.writeString(filePath);
    }

    protected PDF(Parcel in) {

        id = in.readString();
        author = in.readString();
        title = in.readString();
        pages = (ArrayList<Page>) in.readSerializable();
        toc = in.readParcelable(Toc.class.getClassLoader());
        filePath = in.readString();
    }

    public static final Parcelable.Creator<PDF> CREATOR = new Parcelable.Creator<PDF>() {
        @Override
        public PDF createFromParcel(Parcel source) {
            return new PDF(source);
        }

        @Override
        public PDF[] newArray(int size) {
            return new PDF[size];
        }
    };

    @Override
    public void removePage(int index) {
        // Removes by position, which shifts every later page down one index; the listener is told
        // only after the list has changed.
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
