package app.transform

import android.graphics.Bitmap

import coil.size.Size

/**
 * Implementations return a bitmap fitted to the given Size.
 */
interface BitmapTransform {
    suspend fun transform(input: Bitmap, size: Size): Bitmap
    fun cacheKey(): String
}
