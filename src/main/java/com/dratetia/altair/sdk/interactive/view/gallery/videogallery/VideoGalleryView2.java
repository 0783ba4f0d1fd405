/*
 * Callback contract through which VideoGalleryWorker hands a fetched gallery, or through
 * ErrorCallback a failure, to its screen.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import androidx.annotation.NonNull;

import ml.ErrorCallback;

import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

interface VideoGalleryView2 extends ErrorCallback {

	void onGalleryLoaded(@NonNull Gallery<VideoItem> videoGallery);
}
