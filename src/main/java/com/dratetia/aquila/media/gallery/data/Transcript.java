/*
 * Parcelable description of one transcript: id, language, type, source, title, label and its list
 * of TranscriptItem entries. writeToParcel and the Parcel constructor use the same field order,
 * with the item list last.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.media.audio.data.TranscriptItem;

import java.util.ArrayList;

public class Transcript implements Parcelable {

    public String id;
    public String lang;
    public String type;
    public String src;
    public String title;
    public String label;
    public ArrayList<TranscriptItem> transcriptItemList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.lang);
        dest.writeString(this.type);
        dest.writeString(this.src);
        dest.writeString(this.title);
        dest.writeString(this.label);
        // A null list is written as a null marker, and createTypedArrayList then reads it back as
        // null rather than as an empty list.
        dest.writeTypedList(this.transcriptItemList);
    }

    public Transcript() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, since Parcel values carry no field names.
     */
    protected Transcript(Parcel in) {
        this.id = in.readString();
        this.lang = in.readString();
        this.type = in.readString();
        this.src = in.readString();
        this.title = in.readString();
        this.label = in.readString();
        this.transcriptItemList = in.createTypedArrayList(TranscriptItem.CREATOR);
    }

    public static final Parcelable.Creator<Transcript> CREATOR = new Parcelable.Creator<Transcript>() {
        @Override
        public Transcript createFromParcel(Parcel source) {
            return new Transcript(source);
        }

        @Override
        public Transcript[] newArray(int size) {
            return new Transcript[size];
        }
    };
}
