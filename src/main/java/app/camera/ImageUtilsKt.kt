/*
 * Shrinks camera bitmaps so both sides fit the GL maximum texture size and the pixel bytes fit a
 * budget derived from heap size. It also moves images between bitmaps, Base64 strings and
 * temporary cache files. downsampleToLimit gets its side limit from maxTextureSize and its default
 * budget from defaultByteLimit. base64ToUri calls clearPreviewCache before writing, so earlier
 * preview files with the shared prefix are removed first.
 */
package app.camera

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.GLES20
import android.util.Base64
import android.util.TypedValue
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Returns source untouched when it already fits. Otherwise source is recycled once a different
 * bitmap is produced, so callers must use only the returned bitmap afterwards.
 */
fun downsampleToLimit(
    source: Bitmap,
    safeByteLimit: Long = defaultByteLimit,
    preferRgb565WhenDownsample: Boolean = true
): Bitmap {
    val srcW = source.width
    val srcH = source.height
    if (srcW <= 0 || srcH <= 0) return source

    val maxDim = maxTextureSize()
    val srcConfig = source.config ?: Bitmap.Config.ARGB_8888
    val srcBpp = srcConfig.bytesPerPixel()

    val naturalOk = srcW <= maxDim && srcH <= maxDim &&
            srcW.toLong() * srcH * srcBpp <= safeByteLimit
    if (naturalOk) return source

    // The budget is measured in output bytes per pixel, which is 2 when converting to RGB_565 and
    // otherwise the source config's size.
    val dstBpp = if (preferRgb565WhenDownsample) 2L else srcBpp.toLong()
    val pixelBudget = safeByteLimit / dstBpp
    val maxPixels = max(1L, pixelBudget)

    val aspect = srcW.toDouble() / srcH.toDouble()
    val targetW = floor(sqrt(maxPixels.toDouble() * aspect)).toInt().coerceAtLeast(1)
    val targetH = (targetW / aspect).toInt().coerceAtLeast(1)

    val finalW = min(srcW, min(maxDim, targetW))
    val finalH = min(srcH, min(maxDim, targetH))

    // If the target can't reduce the dimensions, halve them instead
    val needSmaller = finalW >= srcW && finalH >= srcH

    var outW = srcW
    var outH = srcH
    if (needSmaller) {
        outW = max(1, srcW / 2)
        outH = max(1, srcH / 2)
    } else {
        // Halve repeatedly until within the target dimensions
        var scale = 1
        // Example: an 8000x6000 source, maxDim 4096 and a 64 MiB budget give finals of 4096x4096.
        // One halving yields 4000x3000, which is 24 MB in RGB_565.
        while (outW > finalW || outH > finalH) {
            scale *= 2
            outW = max(1, srcW / scale)
            outH = max(1, srcH / scale)
            // Caps the halving loop at about twelve doublings.
            if (scale > 4096) break // avoid pathological loops
        }
        // Re-checks bytes after halving and clamps each side to the square-root budget dimensions
        // when still too large.
        if (outW.toLong() * outH * dstBpp > safeByteLimit) {
            val t = floor(sqrt(pixelBudget.toDouble() * aspect)).toInt().coerceAtLeast(1)
            val h = max(1, (t / aspect).toInt())
            outW = min(outW, t)
            outH = min(outH, h)
        }
    }

    // Perform scale
    var scaled = Bitmap.createScaledBitmap(source, outW, outH, true)
    // Copies to an immutable RGB_565 bitmap and recycles the intermediate scaled bitmap when the
    // copy is a new instance.
    if (preferRgb565WhenDownsample && scaled.config != Bitmap.Config.RGB_565) {
        val converted = scaled.copy(Bitmap.Config.RGB_565, false)
        // recycle older if distinct
        if (converted != scaled) {
            scaled.recycle()
        }
        scaled = converted
    }
    // Recycle the original if a new instance was produced
    if (source != scaled && !source.isRecycled) {
        source.recycle()
    }

    return scaled
}

/**
 * Configs not listed are counted as 4 bytes.
 */
private fun Bitmap.Config.bytesPerPixel(): Int = when (this) {
    Bitmap.Config.ARGB_8888 -> 4
    Bitmap.Config.RGB_565 -> 2
    Bitmap.Config.ARGB_4444 -> 2
    Bitmap.Config.ALPHA_8 -> 1
    else -> 4 // conservative default
}

/**
 * Checks whether the bitmap height is below a given DP threshold.
 */
fun isHeightBelowDp(context: Context, bitmap: Bitmap, dpInFloat: Float): Boolean {
    // Converts dp to pixels with the display density. For example, 48dp at density 2.0 gives 96px.
    val thresholdPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dpInFloat,
        context.resources.displayMetrics
    )
    return bitmap.height < thresholdPx
}

/**
 * Converts a Bitmap to a Base64-encoded JPEG string.
 */
fun bitmapToBase64(bitmap: Bitmap): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.NO_WRAP)
}

/**
 * Converts a Base64-encoded image string into a temporary file Uri,
 * handling both plain and data URI Base64 strings.
 */
fun base64ToUri(context: Context, base64String: String): Uri? {
    return try {
        // For "data:image/png;base64,AAAA" only "AAAA" is kept. Without a comma the whole string
        // is decoded, which throws and leads to null.
        val pureBase64 = if (base64String.startsWith("data:image/")) {
            val commaIndex = base64String.indexOf(',')
            if (commaIndex != -1) base64String.substring(commaIndex + 1) else base64String
        } else {
            base64String
        }

        if (pureBase64.isBlank()) return null

        // Malformed Base64 throws IllegalArgumentException, which the catch below turns into null.
        val decodedBytes = Base64.decode(pureBase64, Base64.NO_WRAP)

        // Delete old preview files before creating a new one
        clearPreviewCache(context)

        val filePrefix = "brisabex_temp_image_preview_"
        // The name ends in .png, matching the filter in clearPreviewCache, and the millisecond
        // timestamp separates successive files.
        val tempFile = File(context.cacheDir, "$filePrefix${System.currentTimeMillis()}.png")

        FileOutputStream(tempFile).use { fos ->
            fos.write(decodedBytes)
        }

        Uri.fromFile(tempFile)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        null
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

/**
 * Checks if a string could plausibly be an image Base64 string.
 */
fun isBase64ImageString(url: String?): Boolean {
    if (url.isNullOrBlank()) return false
    if (url.startsWith("data:image/")) return true
    if (url.startsWith("http") || url.startsWith("file://")) return false
    // Any characters outside this alphabet fail, including whitespace, line breaks, '-' and '_'.
    // Length is not checked.
    val base64Regex = Regex("^[A-Za-z0-9+/]*={0,2}$")
    return base64Regex.matches(url)
}

/**
 * Deletes old preview temp image files to keep cache clean.
 */
fun clearPreviewCache(context: Context): Int {
    val cacheDir = context.cacheDir
    val prefix = "brisabex_temp_image_preview_"
    // listFiles returns null when the directory can't be listed, so nothing is deleted and the
    // count stays 0.
    val files = cacheDir.listFiles { _, name ->
        name.startsWith(prefix) && name.endsWith(".png")
    }
    var deletedCount = 0
    // Counts only files that were actually deleted.
    files?.forEach {
        if (it.delete()) deletedCount++
    }
    return deletedCount
}

// Query GL_MAX_TEXTURE_SIZE; default to 2048 if unknown
private fun maxTextureSize(): Int {
    val texSizes = IntArray(1)
    return try {
        // Falls back to 2048 when the query yields no positive value or throws.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, texSizes, 0)
        val value = texSizes[0]
        if (value > 0) value else 2048
    } catch (e: Throwable) {
        2048
    }
}

/**
 * Evaluated once when the file is first used. For example, a heap limit of 512 MiB or less gives a
 * 64 MiB budget.
 */
private val defaultByteLimit: Long = when {
    Runtime.getRuntime().maxMemory() <= 512L * 1024 * 1024 -> 64L * 1024 * 1024
    Runtime.getRuntime().maxMemory() <= 1024L * 1024 * 1024 -> 96L * 1024 * 1024
    else -> 128L * 1024 * 1024
}
