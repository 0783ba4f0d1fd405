/*
 * Callback for a fetched gallery; failures arrive through onError3 from the inherited
 * ErrorCallback.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import androidx.annotation.NonNull;

import com.dratetia.aquila.media.gallery.data.Gallery;

import ml.ErrorCallback;

interface ImageGalleryView2 extends ErrorCallback {
    void onGalleryLoaded(@NonNull Gallery gallery);
}
