/*
 * Holds a book's id, file, password, title, record id and two status codes, and passes them
 * between Android components as a Parcelable. The state constants and the indexState constants
 * form two separate value sets, each with its own default. equals and hashCode use only state,
 * bookId and bookFile. Two instances that differ only in title, password, record id or index state
 * therefore count as equal.
 */
package com.melvivik.android.gutenberg.epub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Base class holding info about book.
 * Used when downloading and opening books.
 */

public class BookInfo implements Parcelable {

    /**
     * Values for state; UNKNOWN is the default for a new instance.
     */
    public static final int UNKNOWN             = 0;
    public static final int DOWNLOADED          = 5;
    public static final int EXTRACTING          = 6;
    public static final int EXTRACTED           = 7;
    public static final int CORRUPTED           = 8;
    public static final int OPENED              = 9;

    /**
     * Values for indexState, kept apart from the state values; NOT_INDEXED is the default.
     */
    public static final int NOT_INDEXED         = 100;
    public static final int INDEXING            = 101;
    public static final int INDEXED             = 102;

    public String           bookId;
    public int              state               = UNKNOWN;
    public File             bookFile;
    public String           password;
    public String           bookTitle;
    public long recordId;

    public int indexState = NOT_INDEXED;

    /**
     * Compares bookId and bookFile null-safely: two nulls match, but a null against a value does
     * not.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        BookInfo other = (BookInfo)o;

        if(state != other.state) return false;

        if(bookId != null ? !bookId.equals(other.bookId) : other.bookId != null) return false;
        return !(bookFile != null ? !bookFile.equals(other.bookFile) : other.bookFile != null);

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, so equal instances get equal hashes.
        int result = state;
        result = 31 * result + (bookId != null ? bookId.hashCode() : 0);
        result = 31 * result + (bookFile != null ? bookFile.hashCode() : 0);
        return result;
    }

    public boolean isPDF(){
        // The suffix test is case-sensitive: a path ending in .PDF returns false.
        return bookFile != null && bookFile.getPath().endsWith(".pdf");
    }

    @Override
    public String toString() {
        return bookFile != null ? bookFile.getPath() : "file not specified";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: state, bookId, bookFile, password,
        // bookTitle, recordId, indexState.
        dest.writeInt(this.state);
        dest.writeString(this.bookId);
        dest.writeSerializable(this.bookFile);
        dest.writeString(this.password);
        dest.writeString(this.bookTitle);
        dest.writeLong(this.recordId);
        dest.writeInt(this.indexState);
    }

    public BookInfo() {
    }

    protected BookInfo(Parcel in) {
        this.state = in.readInt();
        this.bookId = in.readString();
        // bookFile travels as a Serializable, so it comes back as a new File with the same path.
        this.bookFile = (File) in.readSerializable();
        this.password = in.readString();
        this.bookTitle = in.readString();
        this.recordId = in.readLong();
        this.indexState = in.readInt();
    }

    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel source) {
            return new BookInfo(source);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };
}
