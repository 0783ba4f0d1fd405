/*
 * Receives a clicked gallery row's position, the row's view and the item bound at that position.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.dratetia.aquila.media.gallery.data.GalleryItem;

/**
 * Clicked handler to detect item clicked.
 */
public interface OnItemClickListener<T extends GalleryItem>
{
    void onItemClick(int index, @NonNull View v, T item);
}
