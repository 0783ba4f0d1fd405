/*
 * A Glide bitmap transformation that paints the source onto an opaque white bitmap of the same
 * size, so transparent areas show as white.
 */
package transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class WhiteBackgroundTransformation : BitmapTransformation() {

    private val transformationKey = "com.dratetia.aquila.common.WhiteBgTransformation"

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        // The output keeps the source's width and height; outWidth and outHeight are not used.
        val bitmap = Bitmap.createBitmap(toTransform.width, toTransform.height, config)

        // Fill canvas with white background
        bitmap.eraseColor(Color.WHITE)

        // Draw original bitmap on top of white background
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(toTransform, 0f, 0f, null)

        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // These bytes feed Glide's disk cache key, so changing them makes earlier cached results
        // unreachable.
        val data = "Transparent Bitmap transformation".toByteArray()
        messageDigest.update(data)
    }

    override fun equals(other: Any?): Boolean {
        // All instances compare equal and share one hash, so Glide treats them as one
        // transformation.
        return other is WhiteBackgroundTransformation
    }

    override fun hashCode(): Int = transformationKey.hashCode()
}
