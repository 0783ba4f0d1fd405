/*
 * Caps decoded images at 1080 pixels on their longer side. getResizedBitmap scales the bitmap so
 * that its longer side equals maxSize and the aspect ratio is kept. normalizeBitmapFile decodes a
 * file, checks it against the 1080 limit and writes the resized bitmap back over the same file as
 * JPEG. Both decode paths recycle the source bitmap after resizing, so it must not be used
 * afterwards.
 */
package com.melvivik.sdk.channels.main.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class ImageUtils {
    companion object {

        private fun readBitmapFromFile(photoFile: File): Bitmap? {
            var b: Bitmap? = null

            try {
                b = BitmapFactory.decodeFile(photoFile.absolutePath.toString())
            } catch (e: IOException) {
                Log.e("Attach:images", "error decoging bitmap file:" + e.message)
            }

            if (b != null) {
                try {
                    // The test uses >=, so an image whose longer side is exactly 1080 still passes
                    // through getResizedBitmap.
                    if (b.width >= 1080 || b.height >= 1080) {
                        val o = getResizedBitmap(b, 1080)
                        b.recycle()
                        b = o
                    }
                    return b
                } catch (e: Exception) {
                    Log.e("Attach:images", "error resizing bitmap")
                    return null
                }
            }

            Log.e("Attach:images", "NO BITMAP from camera")
            return null
        }

        /**
         * The longer side becomes maxSize and the shorter side is scaled by the ratio, then
         * truncated. For example, 4000x3000 gives ratio 1.333 and a result of 1080x810. 3000x4000
         * gives 810x1080. A square image takes the else branch and becomes maxSize by maxSize.
         * Smaller images are scaled up.
         */
        fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
            var width = image.width
            var height = image.height

            val bitmapRatio = width.toFloat() / height.toFloat()
            if (bitmapRatio > 1) {
                width = maxSize
                height = (width / bitmapRatio).toInt()
            } else {
                height = maxSize
                width = (height * bitmapRatio).toInt()
            }
            return Bitmap.createScaledBitmap(image, width, height, true)
        }

        /**
         * Rewrites the file in place as JPEG at quality 90 when either side reaches 1080 px.
         * Returns false if the file does not decode or cannot be resized, leaving the file as it
         * was. Small images are left untouched and return true.
         */
        fun normalizeBitmapFile(photoFile: File): Boolean {
            System.gc()
            var b: Bitmap? = null
            try {
                b = BitmapFactory.decodeFile(photoFile.absolutePath.toString())
            } catch (e: IOException) {
                Log.e("Attach:images", "error decoding bitmap file:" + e.message)
            }

            if (b != null) {
                // Both sides must be under 1080 to skip re-encoding. A 1080x720 image is rescaled
                // to 1080x720 and rewritten as JPEG.
                if (b.width < 1080 && b.height < 1080) {
                    Log.d("Attach:images", "Camera image size is OK")
                    return true
                }

                Log.d("Attach:images", "Resizing camera image")

                System.gc()
                var o: Bitmap? = null
                try {

                    o = getResizedBitmap(b, 1080)
                } catch (e: Exception) {
                    Log.e("Attach:images", "error resizing bitmap")
                    b.recycle()
                    return false
                }

                try {
                    // The original file is deleted before the new JPEG is written. An IOException
                    // here is only logged and the method still returns true.
                    photoFile.delete()
                    val out: OutputStream = BufferedOutputStream(FileOutputStream(photoFile))
                    if (o != null) o.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    out.close()
                    b.recycle()
                    if (o != null) {
                        o.recycle()
                    }
                } catch (e: IOException) {
                    Log.e("Attach:images", "error encoding bitmap file:" + e.message)
                }
                return true
            }

            Log.e("Attach:images", "NO BITMAP from camera")
            return false

        }

    }
}
