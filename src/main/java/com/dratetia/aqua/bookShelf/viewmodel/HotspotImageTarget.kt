/*
 * A Glide target that writes each loaded bitmap to a fixed file path as PNG and logs write errors
 * instead of throwing them.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.FileOutputStream
import timber.log.Timber

class HotspotImageTarget(private val path: String) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            // PNG is lossless, so Bitmap.compress ignores the quality value 50, and use closes the
            // stream even if compress throws.
            FileOutputStream(path).use { fos ->
                resource.compress(Bitmap.CompressFormat.PNG, 50, fos)
            }
        } catch (e: Exception) {
            Timber.tag("downloadHotspotImages").d(e)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
