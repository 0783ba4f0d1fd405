/*
 * Parcelable holder for a titled, typed list of gallery items with caption, credits and a
 * thumbnail. Items can be added one at a time, with the list created on first use. Parcelling
 * writes the class of the first item so that reading can choose a class loader for the list's
 * elements.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.ArrayList;
import java.util.List;

public class Gallery<T extends GalleryItem> implements Parcelable {

    public String id;
    public String type;
    public String title;
    public String caption;
    public String credits;
    public SimpleMediaItem thumbnail;

    public List<T> gallery;

    public List<T> items() {
        return gallery;
    }

    /**
     * Null items are ignored; the list is created on the first non-null add.
     */
    public void add(T galleryItem) {
        if (galleryItem != null) {
            List<T> items = gallery;
            if (items == null) {
                items = new ArrayList<>();
            }
            gallery = items;
            gallery.add(galleryItem);
        }
    }

    /**
     * A gallery that has never had an item reports 0, not an exception.
     */
    public int size() {
        return gallery != null ? gallery.size() : 0;
    }

    @Override
    public String toString() {
        return String.format("Gallery { title: %s }", title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(credits);
        dest.writeParcelable(thumbnail, flags);
        // Only the first item's class is recorded; its class loader is used for every element on
        // reading. An empty list records null.
        Class<?> galleryItemClass = null;
        if (size() > 0) {
            GalleryItem item = gallery.get(0);
            if (item != null) {
                galleryItemClass = item.getClass();
            }
        }
        dest.writeSerializable(galleryItemClass);
        // Must stay the last write, matching the read order in Gallery(Parcel).
        dest.writeList(gallery);
    }

    public Gallery() {
    }

    protected Gallery(Parcel in) {
        // read in attribute order
        id = in.readString();
        type = in.readString();
        title = in.readString();
        caption = in.readString();
        credits = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        // A null class, written for an empty or missing list, falls back to SimpleMediaItem's
        // class loader.
        Class galleryItemClass = (Class) in.readSerializable();
        ClassLoader loader = galleryItemClass != null ?
                galleryItemClass.getClassLoader() : SimpleMediaItem.class.getClassLoader();
        gallery = in.readArrayList(loader);
    }

    public static final Parcelable.Creator<Gallery> CREATOR = new Parcelable.Creator<Gallery>() {
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
