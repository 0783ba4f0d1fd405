/*
 * Extends the inherited image item with a text string, and parcels it by writing the inherited
 * fields first and appending text last.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.media.gallery.data.ImageItem;

public class ChoiceContent extends ImageItem {
    public String text;

    /**
     * super(in) has to run before text is read so the inherited fields come off the Parcel first,
     * mirroring the order in writeToParcel.
     */
    protected ChoiceContent(Parcel in) {
        super(in);
        text = in.readString();
    }

    public ChoiceContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent's fields before text keeps the layout that the Parcel constructor
        // expects.
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }

    public static final Creator<ChoiceContent> CREATOR = new Creator<ChoiceContent>() {
        @Override
        public ChoiceContent createFromParcel(Parcel in) {
            return new ChoiceContent(in);
        }

        @Override
        public ChoiceContent[] newArray(int size) {
            return new ChoiceContent[size];
        }
    };
}
