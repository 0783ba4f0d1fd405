/*
 * Wraps a CITBook and its list of CITBookPage entries as a Book, and turns an entry into a Page on
 * request through getPage. It also carries a server path and a chapter index. Of the Book
 * overrides, only getPage and the Parcel methods do any work; the others return zero or null, or
 * do nothing, and leave the list as set through setCiteBookList. The Parcel constructor reads
 * fields in the same order writeToParcel writes them, mixing its own fields with the inherited id,
 * author, title, pages, toc, productModel and thumbnailUrl.
 */
package com.melvivik.android.gutenberg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

import java.util.ArrayList;
import java.util.List;

public class CiteBook extends Book {
    private CITBook citBook;
    private String serverPath;
    private int chapterIndex;
    private List<CITBookPage> citeBookList;

    public CITBook getCitBook() {
        return citBook;
    }

    public void setCitBook(CITBook citBook) {
        this.citBook = citBook;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public List<CITBookPage> getCiteBookList() {
        return citeBookList;
    }

    public void setCiteBookList(List<CITBookPage> citeBookList) {
        this.citeBookList = citeBookList;
    }

    @Override
    public int getPageNumber(Page p) {
        return 0;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    /**
     * Builds a new Page on each call from the entry at index, copying its id, page index, title
     * and uri. With a null list, or an index at or past the size, it returns null instead of
     * throwing. A negative index is passed on to List.get.
     */
    @Override
    public Page getPage(int index) throws IndexOutOfBoundsException {
        Page page = null;
        if (citeBookList != null && index < citeBookList.size()) {
            CITBookPage citBookPage = citeBookList.get(index);
            page = new Page();
            page.id = citBookPage.getId();
            page.pageNumber = citBookPage.getPageIndex();
            page.title = citBookPage.getTitle();
            page.uri = citBookPage.getUri();
        }
        return page;
    }

    @Override
    public int getPageIndex(Page p) {
        return 0;
    }

    @Override
    public void addPage(int index, Page page) {

    }

    @Override
    public void addPage(Page page) {

    }

    @Override
    public void removePage(int index) {
    }

    @Override
    public void removePage(Page page) {
    }

    @Override
    public String toJson() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: citBook, serverPath, chapterIndex, the typed page list,
        // then the inherited fields. The pages field goes through Java serialization, which works
        // because Page is Serializable.
        dest.writeParcelable(citBook, flags);
        dest.writeString(serverPath);
        dest.writeInt(chapterIndex);
        dest.writeTypedList(citeBookList);
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeSerializable(pages);
        dest.writeParcelable(toc, flags);
        dest.writeString(productModel);
        dest.writeString(thumbnailUrl);
    }

    public CiteBook() {
    }

    private CiteBook(Parcel in) {
        citBook = in.readParcelable(CITBook.class.getClassLoader());
        serverPath = in.readString();
        chapterIndex = in.readInt();
        // createTypedArrayList rebuilds each entry through CITBookPage.CREATOR, so the list comes
        // back as an ArrayList.
        citeBookList = in.createTypedArrayList(CITBookPage.CREATOR);
        id = in.readString();
        author = in.readString();
        title = in.readString();
        pages = (ArrayList<Page>) in.readSerializable();
        toc = in.readParcelable(Toc.class.getClassLoader());
        productModel = in.readString();
        thumbnailUrl = in.readString();
    }

    public static final Creator<CiteBook> CREATOR = new Creator<CiteBook>() {
        @Override
        public CiteBook createFromParcel(Parcel source) {
            return new CiteBook(source);
        }

        @Override
        public CiteBook[] newArray(int size) {
            return new CiteBook[size];
        }
    };
}
