/*
 * Models a par element of a media overlay, pairing a text reference with an audio clip, plus an
 * enclosing sequence. The KEY constants name the tag and its id and type attributes. Text and
 * audio are nested inside this one as their own Parcelables.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoPar implements Parcelable {

    public static final String KEY_PAR_TAG = "par";

    public static final String KEY_PAR_ID = "id";
    public static final String KEY_PAR_TYPE = "epub:bookType";

    public String id;
    public String type;

    public MoSequence sequence;

    public MoText text;
    public MoAudio audio;


    public MoAudio getAudio() {
        return audio;
    }

    public String getId() {
        return id;
    }

    public MoSequence getSequence() {
        return sequence;
    }

    public MoText getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setAudio(MoAudio audio) {
        this.audio = audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSequence(MoSequence sequence) {
        this.sequence = sequence;
    }

    public void setText(MoText text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        // Nested parcelables are written with their class names. A null text or audio is written
        // as a null marker and comes back null.
        dest.writeParcelable(this.text, flags);
        dest.writeParcelable(this.audio, flags);
    }

    public MoPar() {
    }

    /**
     * Reads id, type, text, audio in the same order as writeToParcel. The class loaders let
     * readParcelable find MoText and MoAudio when rebuilding them.
     */
    protected MoPar(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.text = in.readParcelable(MoText.class.getClassLoader());
        this.audio = in.readParcelable(MoAudio.class.getClassLoader());
    }

    public static final Parcelable.Creator<MoPar> CREATOR = new Parcelable.Creator<MoPar>() {
        @Override
        public MoPar createFromParcel(Parcel source) {
            return new MoPar(source);
        }

        @Override
        public MoPar[] newArray(int size) {
            return new MoPar[size];
        }
    };
}
