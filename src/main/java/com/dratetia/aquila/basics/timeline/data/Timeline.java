/*
 * Holds a timeline's id, title, caption, credits, thumbnail and category list, exposes them
 * through DataItem accessors, and carries them through a Parcel. The constructor reads the fields
 * in exactly the order writeToParcel writes them. The thumbnail travels as a nested Parcelable
 * loaded through SimpleMediaItem's class loader, and the categories as a typed list rebuilt with
 * Category.CREATOR.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.DataItem;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

public class Timeline implements DataItem {

    public String id;

    public String title;

    public String caption;

    public String credits;

    public SimpleMediaItem thumbnail;

    public List<Category> categories;

    protected Timeline(Parcel in) {
        id = in.readString();
        title = in.readString();
        caption = in.readString();
        credits = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<Timeline> CREATOR = new Parcelable.Creator<Timeline>() {
        @Override
        public Timeline createFromParcel(Parcel in) {
            return new Timeline(in);
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };

    @Override
    public String caption() {
        return caption;
    }

    public List<Category> categories() {
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String id() {
        return id;
    }

    public int size() {
        // Counts categories, giving 0 when the list is null.
        return categories != null
                ? categories.size()
                : 0;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(credits);
        // The thumbnail may be null; writeParcelable then stores a null marker and readParcelable
        // returns null for it.
        dest.writeParcelable(thumbnail, flags);
        dest.writeTypedList(categories);
    }

    public Timeline() {}
}
