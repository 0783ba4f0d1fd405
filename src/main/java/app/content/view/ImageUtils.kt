package app.content.view

import android.graphics.Bitmap

class ImageUtils {
    companion object {
        /** The companion under the name the parsers call it by. */
        @JvmField
        val helpers = this

        /** The companion under the name the slide-show and survey parsers call it by. */
        @JvmField
        val DefaultImageUrlResolver = this

        /** The form the element models and parsers call: [ensureHttps]. */
        fun resolveUrl(url: String?): String? = ensureHttps(url)

        /** The form the matching and MCQ parsers call: [ensureHttps]. */
        fun resolve(url: String?): String? = ensureHttps(url)

        /** The form the guided-example parser calls: [ensureHttps]. */
        fun resolveImageSource(url: String?): String? = ensureHttps(url)

        /** The form the fill-in-blank, flashcard, text-input and timeline parsers call: [ensureHttps]. */
        fun resolveImageUrl(url: String?): String? = ensureHttps(url)

        /**
         * Null stays null and https URLs are unchanged. Otherwise every "http:" is replaced,
         * case-sensitively.
         */
        fun ensureHttps(url: String?): String? {
            return url?.let {
                if (!url.startsWith("https:")) url.replace("http:", "https:", false)
                else url
            }
        }

        /**
         * Scales so the longer side equals imageWidth; 400x200 at 100 gives 100x50. Null or
         * zero-size bitmaps are returned as given.
         */
        fun scaleToWidth(imageWidth: Float, bmp: Bitmap?): Bitmap? {
            var bitmap = bmp
            if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                val ratio = imageWidth / kotlin.math.max(bitmap.width, bitmap.height)
                val scaledWidth = (ratio * bitmap.width).toInt().coerceAtLeast(1)
                val scaledHeight = (ratio * bitmap.height).toInt().coerceAtLeast(1)

                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
            }
            return bitmap
        }
    }
}
