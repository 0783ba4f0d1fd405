/*
 * Holds an ebook as an ordered list of Page objects plus a toc, a page label list and other
 * fields, and lets callers read, add and remove pages by index or by Page. Each add or remove
 * notifies the registered listener, if there is one, through onBookChanged. getPage also fills in
 * the page's id from the last uri segment and sets its 1-based number, while getPageWithToc
 * returns the stored Page untouched. toJson renders the pages as components and chapters alongside
 * metadata, and the Parcel methods write and read the fields in one fixed order.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ebook information. Includes the pages of the ebook and its metadata,
 * and can be serialized as JSON.
 *
 */
public class Epub extends Book {
    public Toc toc;
    public Object customData;
    public String moActiveClass;
    public ArrayList<String> pageLabelList;

    public Epub() {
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
        // The page number here is the 0-based list index, or -1 when no page equals p.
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
        // Changes the stored Page itself: for uri "text/ch1.xhtml" at index 2 it sets id to
        // "ch1.xhtml" and pageNumber to 3. Any exception, such as an index out of range or a null
        // page or uri, makes it return null rather than throw.
        Page p;
        try {
            p = pages.get(index);
            String id = null;
            if(p != null)
            {
                id = p.uri.substring(p.uri.lastIndexOf("/")+1, p.uri.length());
            }
            p.id = id;
            p.pageNumber = index + 1;
        }catch (Exception e){
            p = null;
        }
        return p;
    }

    public Page getPageWithToc(int index) throws IndexOutOfBoundsException
    {
        Page p;
        try {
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
        // Finds the page through Page.equals, so the first entry whose uri or id matches or
        // overlaps is the one removed.
        removePage(pages.indexOf(p));
    }

    @Override
    public String toJson()
    {
        try {
            JSONObject epjson = new JSONObject();

            JSONArray epchapters = new JSONArray();
            JSONArray epcomponents = new JSONArray();

            // Each page appears twice: once as a title and src object in chapters, and once as a
            // bare uri in components. A missing title falls back to a placeholder.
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
        // toc is written both first and last, and the constructor reads it at both positions as
        // well, which keeps the two sides aligned.
        dest.writeParcelable(toc, flags);
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(language);
        dest.writeString(password);
        dest.writeString(filename);
        dest.writeTypedList(pages);
        dest.writeParcelable(toc, flags);
    }

    protected Epub(Parcel in) {
        toc = in.readParcelable(Toc.class.getClassLoader());
        id = in.readString();
        author = in.readString();
        title = in.readString();
        language = in.readString();
        password = in.readString();
        filename = in.readString();
        pages = in.createTypedArrayList(Page.CREATOR);
        toc = in.readParcelable(Toc.class.getClassLoader());
    }

    public static final Parcelable.Creator<Epub> CREATOR = new Parcelable.Creator<Epub>() {
        @Override
        public Epub createFromParcel(Parcel source) {
            return new Epub(source);
        }

        @Override
        public Epub[] newArray(int size) {
            return new Epub[size];
        }
    };

    @Override
    public void removePage(int index) {
        pages.remove(index);
        if (listener != null)
            listener.onBookChanged();
    }

    @Override
    public void addPage(int index, Page p) {
        pages.add(index, p);
        if (listener != null)
            listener.onBookChanged();
    }
}
