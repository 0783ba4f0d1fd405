package com.dratetia.aquila.media.gallery.data;

import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;

import java.util.List;

/**
 * An item that a gallery shows: an image or a video, with its thumbnail and caption.
 */
public interface GalleryItem extends Parcelable {

    String src();

    String title();

    List<Content> displayTitle();

    String alt();

    List<Content> caption();

    float thumbnailAspectRatio();

    int thumbnailWidth();

    int thumbnailHeight();

    String thumbnailUrl();
}
