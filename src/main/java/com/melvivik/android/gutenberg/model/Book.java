package com.melvivik.android.gutenberg.model;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A book the reader shows: its pages, metadata and table of contents. PXE, Epub, PDF and CiteBook
 * hold the pages their own way; a controller listens for changes to the page list.
 */
public abstract class Book implements Parcelable {

    /** Told when pages are added or removed. */
    public interface BookChangedListener {
        void onBookChanged();
    }

    public String id;
    public String author;
    public String title;
    public String language;
    public String password;
    public String filename;
    public String productModel;
    public String thumbnailUrl;
    public Toc toc;
    public ArrayList<Page> pages = new ArrayList<Page>();
    protected BookChangedListener listener;

    public void setBookChangedListener(BookChangedListener listener) {
        this.listener = listener;
    }

    public abstract int getPageNumber(Page p);

    public abstract int getPageCount();

    public abstract Page getPage(int index) throws IndexOutOfBoundsException;

    public abstract int getPageIndex(Page p);

    public abstract void addPage(Page page);

    public abstract void addPage(int index, Page page);

    public abstract void removePage(int index);

    public abstract void removePage(Page page);

    public abstract String toJson();
}
