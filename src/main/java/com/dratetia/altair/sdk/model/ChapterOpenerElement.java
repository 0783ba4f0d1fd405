/*
 * Holds a chapter opener's number, title, subtitle and image as strings, all set after
 * construction, and carries them through a Parcel after Element's own fields.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterOpenerElement extends Element {

    private String chapterNumber;
    private String chapterTitle;
    private String chapterSubtitle;
    private String chapterImage;

    /**
     * All four strings start null until the setters fill them.
     */
    public ChapterOpenerElement() {
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setChapterSubtitle(String chapterSubtitle) {
        this.chapterSubtitle = chapterSubtitle;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }


    /**
     * Returns a fixed view type, different from the ones the other elements here return.
     */
    @Override
    public int getViewType() {
        return 1038;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChapterTitle() {
        return this.chapterTitle;
    }

    /**
     * Writes the four strings in number, title, subtitle, image order, the order the Parcel
     * constructor reads them; a null string reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.chapterNumber);
        dest.writeString(this.chapterTitle);
        dest.writeString(this.chapterSubtitle);
        dest.writeString(this.chapterImage);
    }

    public String getChapterSubtitle() {
        return chapterSubtitle;
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterImage(String chapterImage) {
        this.chapterImage = chapterImage;
    }

    /**
     * super(in) must run first so Element's fields are consumed before the four strings.
     */
    protected ChapterOpenerElement(Parcel in) {
        super(in);
        this.chapterNumber = in.readString();
        this.chapterTitle = in.readString();
        this.chapterSubtitle = in.readString();
        this.chapterImage = in.readString();
    }

    public static final Parcelable.Creator<ChapterOpenerElement> CREATOR = new Parcelable.Creator<ChapterOpenerElement>() {
        @Override
        public ChapterOpenerElement createFromParcel(Parcel source) {
            return new ChapterOpenerElement(source);
        }

        @Override
        public ChapterOpenerElement[] newArray(int size) {
            return new ChapterOpenerElement[size];
        }
    };
}
