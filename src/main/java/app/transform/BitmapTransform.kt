package app.transform

import android.graphics.Bitmap

import coil.size.Size as ImageSize

/**
 * Implementations return a bitmap fitted to the given ImageSize.
 */
interface BitmapTransform {
    suspend fun transform(input: Bitmap, size: ImageSize): Bitmap
    fun cacheKey(): String
}
