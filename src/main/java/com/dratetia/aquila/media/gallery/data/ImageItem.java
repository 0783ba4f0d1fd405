/*
 * Gallery item for an image, adding caption content, credits, an optional separate thumbnail and a
 * scale-marker image to SimpleMediaItem. The thumbnail getters prefer that separate thumbnail and
 * fall back to the superclass values. Parcelling writes the superclass fields first, then this
 * class's fields in a fixed order that the Parcel constructor reads back identically.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.ContentAdapterFactory;
import com.dratetia.aquila.common.data.ScaleMarkerImageItem;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

import com.google.gson.annotations.JsonAdapter;

/**
 * {@link GalleryItem} for images.
 */
public class ImageItem extends SimpleMediaItem implements GalleryItem {

    /**
     * Gson deserializes the caption through ContentAdapterFactory instead of its default list
     * handling.
     */
    @JsonAdapter(ContentAdapterFactory.class)
    public List<Content> caption;
    public String credits;
    public boolean isExpanded;
    public SimpleMediaItem thumbnail;
    public ScaleMarkerImageItem scaleImage;

    @Override
    public String alt() {
        return alt;
    }

    @Override
    public List<Content> caption() {
        return caption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public float thumbnailAspectRatio() {
        // Falls back to 16:9 unless both dimensions are positive; for example a 1200 by 800
        // thumbnail gives 1.5.
        return thumbnailWidth() > 0 && thumbnailHeight() > 0 ?
                (float) thumbnailWidth() / thumbnailHeight() : 16f / 9f;
    }

    @Override
    public int thumbnailHeight() {
        // Uses the separate thumbnail's size when one is set, otherwise the image's own thumbnail
        // values from the superclass.
        return thumbnail == null ? super.thumbnailHeight() : thumbnail.height();
    }

    @Override
    public String thumbnailUrl() {
        return thumbnail == null ? super.thumbnailUrl() : thumbnail.src();
    }

    @Override
    public int thumbnailWidth() {
        return thumbnail == null ? super.thumbnailWidth() : thumbnail.width();
    }

    @Override
    public String toString() {
        return src();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.caption);
        dest.writeString(this.credits);
        dest.writeParcelable(this.thumbnail, flags);
        // The boolean is stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.isExpanded ? 1 : 0));
        // longDescription is declared in the superclass but parcelled here, so its place in the
        // order is fixed by this method.
        dest.writeString(this.longDescription);
        dest.writeParcelable(this.scaleImage, flags);
    }

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        // The superclass must read its fields first to mirror writeToParcel's order.
        super(in);
        this.caption = in.createTypedArrayList(Content.CREATOR);
        this.credits = in.readString();
        this.thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        this.isExpanded = in.readByte() != 0;
        this.longDescription = in.readString();
        this.scaleImage = in.readParcelable(ScaleMarkerImageItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
