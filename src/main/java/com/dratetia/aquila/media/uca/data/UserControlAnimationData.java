package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.ArrayList;
import java.util.List;

public class UserControlAnimationData implements Parcelable {

    public String id;
    public String title;
    public List<Content> displayTitle;
    public SimpleMediaItem thumbnail;
    public ArrayList<Gallery> gallery;
    public Config config;
    public String caption;
    public String type;

    /**
     * The eight fields are read in the same order writeToParcel writes them. Adding a field means
     * adding it at the same position on both sides.
     */
    protected UserControlAnimationData(Parcel in) {
        id = in.readString();
        title = in.readString();
        displayTitle = in.createTypedArrayList(Content.CREATOR);
        // readParcelable needs a class loader to rebuild the written class. A null thumbnail or
        // config round-trips as null.
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        gallery = in.createTypedArrayList(Gallery.CREATOR);
        config = in.readParcelable(Config.class.getClassLoader());
        caption = in.readString();
        type = in.readString();
    }

    public static final Creator<UserControlAnimationData> CREATOR = new Creator<UserControlAnimationData>() {
        @Override
        public UserControlAnimationData createFromParcel(Parcel in) {
            return new UserControlAnimationData(in);
        }

        @Override
        public UserControlAnimationData[] newArray(int size) {
            return new UserControlAnimationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // A null list is written as a marker and comes back as null rather than empty.
        dest.writeTypedList(displayTitle);
        dest.writeParcelable(thumbnail, flags);
        dest.writeTypedList(gallery);
        dest.writeParcelable(config, flags);
        dest.writeString(caption);
        dest.writeString(type);
    }
}
