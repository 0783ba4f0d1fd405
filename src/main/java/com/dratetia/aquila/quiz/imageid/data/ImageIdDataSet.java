/*
 * Top-level image-identification quiz record holding an id, title, type, display-title contents
 * and a Body of parts. Each field is copied through a Parcel in one fixed order. The number of
 * questions is derived from the body's parts.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

public class ImageIdDataSet implements Parcelable {
    public String id;
    public String title;
    public String type;
    public List<Content> displayTitle;
    public Body body;

    /**
     * The read order must match writeToParcel exactly (id, title, type, displayTitle, body), or
     * later fields are read from the wrong bytes.
     */
    protected ImageIdDataSet(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        displayTitle = in.createTypedArrayList(Content.CREATOR);
        body = in.readParcelable(Body.class.getClassLoader());
    }

    public ImageIdDataSet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeTypedList(displayTitle);
        dest.writeParcelable(body, flags);
    }

    public static final Creator<ImageIdDataSet> CREATOR = new Creator<ImageIdDataSet>() {
        @Override
        public ImageIdDataSet createFromParcel(Parcel in) {
            return new ImageIdDataSet(in);
        }

        @Override
        public ImageIdDataSet[] newArray(int size) {
            return new ImageIdDataSet[size];
        }
    };

    /**
     * Counts the entries in body.parts and returns 0 when body or parts is null. For example, a
     * body with three parts gives 3.
     */
    public int noOfQuestions() {
        int result = 0;
        if (body != null && body.parts != null)
            result = body.parts.size();

        return result;
    }
}
