package com.dratetia.assessment.mediashare.solbevo.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subtitle track of a quiz video: where it is, its format (1 = WebVTT, 2 = SubRip) and its
 * language.
 */
public class Caption implements Parcelable {
    public Uri uri;
    public int type;
    public String language;

    public Caption() {}

    /** Reads in writeToParcel's order: uri, type, language. */
    protected Caption(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        type = in.readInt();
        language = in.readString();
    }

    public static final Creator<Caption> CREATOR = new Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel in) {
            return new Caption(in);
        }

        @Override
        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeInt(type);
        dest.writeString(language);
    }
}
