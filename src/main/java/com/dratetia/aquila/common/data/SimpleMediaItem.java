/*
 * Holds one media item as the content JSON describes it and carries it between components as a
 * Parcelable. The public fields are filled directly, and the accessors add small fallbacks: src()
 * falls back to url, and type() turns the stored name into a MediaType. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order, because subclasses
 * continue reading right after them.
 */
package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A media item (image, video, audio, MathML fallback image) as the content JSON gives it. Gson
 * fills the public fields; the gallery items extend it.
 */
public class SimpleMediaItem implements Parcelable {

    public String id;
    public String type;
    public String title;
    public List<Content> displayTitle;
    public String src;
    public String url;
    public String alt;
    /** The image's long description (HTML), shown instead of the image on request (hotspots). */
    public String longDescription;
    public int width;
    public int height;
    public Map<String, String> requestHeaders;

    public SimpleMediaItem() {
    }

    public String id() {
        return id;
    }

    public MediaType type() {
        // Returns null when the stored name is null or matches none of image, video, audio or
        // text.
        return MediaType.of(type);
    }

    public String title() {
        return title;
    }

    public List<Content> displayTitle() {
        return displayTitle;
    }

    /** The item's address: src, or url where the JSON gives only that. */
    public String src() {
        return src != null ? src : url;
    }

    public String alt() {
        return alt;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * The thumbnail is the item itself: its own width, height and src() address.
     */
    public int thumbnailWidth() {
        return width;
    }

    public int thumbnailHeight() {
        return height;
    }

    public String thumbnailUrl() {
        return src();
    }

    @Override
    public String toString() {
        // Uses src(), so an item that has only a url still shows an address.
        return String.format("SimpleMediaItem { type: %s, src: %s }", type, src());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** ImageItem, VideoItem and the other subclasses read their own fields after these. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(displayTitle);
        dest.writeString(src);
        dest.writeString(url);
        dest.writeString(alt);
        dest.writeString(longDescription);
        dest.writeInt(width);
        dest.writeInt(height);
        // -1 marks a null map so that it comes back as null, while an empty map writes 0 and comes
        // back as an empty HashMap. Two headers write 2, then key, value, key, value.
        if (requestHeaders == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(requestHeaders.size());
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    protected SimpleMediaItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        displayTitle = in.createTypedArrayList(Content.CREATOR);
        src = in.readString();
        url = in.readString();
        alt = in.readString();
        longDescription = in.readString();
        width = in.readInt();
        height = in.readInt();
        // Must mirror writeToParcel field for field. Any count below zero, which is the -1 marker,
        // leaves requestHeaders null.
        int headerCount = in.readInt();
        if (headerCount >= 0) {
            requestHeaders = new HashMap<>();
            for (int i = 0; i < headerCount; i++) {
                requestHeaders.put(in.readString(), in.readString());
            }
        }
    }

    public static final Creator<SimpleMediaItem> CREATOR = new Creator<SimpleMediaItem>() {
        @Override
        public SimpleMediaItem createFromParcel(Parcel source) {
            return new SimpleMediaItem(source);
        }

        @Override
        public SimpleMediaItem[] newArray(int size) {
            return new SimpleMediaItem[size];
        }
    };
}
