/*
 * Coil target that keeps a rescaled copy of a loaded image, reading each source pixel dimension as
 * dp and converting it to pixels with the given density.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import coil.target.Target

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.core.graphics.scale

// Scales the loaded bitmap so that its pixel size is treated as a size in dp
internal class SizePxAsDpTarget(
    private val localDensity: Density,
) : Target {
    var resizedBitmap: Bitmap? = null

    override fun onSuccess(result: Drawable) {
        // Drawables that are not bitmaps return early and leave the previous value in place.
        val originBitmap = (result as? BitmapDrawable)?.bitmap ?: return
        // With density 2, a 100x50 bitmap becomes 200x100, and filter false scales without
        // bilinear smoothing.
        resizedBitmap = originBitmap.scale(
            width = with(localDensity) { Dp(originBitmap.width.toFloat()).toPx() }.toInt(),
            height = with(localDensity) { Dp(originBitmap.height.toFloat()).toPx() }.toInt(),
            filter = false,
        )
    }
}
