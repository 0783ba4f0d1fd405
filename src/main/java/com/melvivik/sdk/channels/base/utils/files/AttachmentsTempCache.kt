/*
 * Copies attachment content from content URIs or bitmaps into files under the app cache directory,
 * and derives names and extensions for them. uriToFile goes through cacheFileFor, which takes the
 * provider's display name from getFileName. When no usable name exists, it falls back to a
 * timestamp name with the MIME-derived extension. Timestamps come from the injected TimeService.
 * Copy failures are only printed, and the possibly empty or partial file is still returned.
 */
package com.melvivik.sdk.channels.base.utils.files

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import com.melvivik.sdk.channels.base.utils.time.TimeService

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Chunk size of 8 KB used by the stream copy in uriToFile.
 */
private const val BUFF_SIZE = 1024 * 8
const val EXTENSION_DELIMITER = "."
private const val EXTENSION_JPEG = "jpeg"
private const val EXTENSION_PNG = "png"

class AttachmentsTempCache(
    private val context: Context,
    private val timeService: TimeService = TimeService
) {
    private val contentResolver: ContentResolver = context.contentResolver
    private val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
    private val cacheDir: File = context.cacheDir

    /**
     * Removes the app cache directory itself along with everything under it, then recreates it empty.
     */
    fun clearCache() {
        cacheDir.deleteRecursively()
        cacheDir.mkdirs()
    }

    /**
     * For content URIs, this reads DISPLAY_NAME from the first cursor row. If the scheme is
     * different, the cursor is empty, or the column or value is missing, it builds the name from
     * the current millis plus the extension. For example, 1234 and image/png give "1234.png",
     * while an unknown type gives "1234." with a trailing dot.
     */
    fun getFileName(uri: Uri): String {
        var name: String? = null
        val scheme = uri.scheme
        // The nullable equals returns false for a null scheme, so URIs without a scheme skip the
        // query.
        if (scheme.equals("content", ignoreCase = true)) {
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    name = if (index >= 0) cursor.getString(index) else null
                }
            }
        }
        name?.let {
            return it
        } ?: run {
            val fileName = timeService.getSystemTimeMillis()
            val ext = getFileExtension(uri)
            return "$fileName$EXTENSION_DELIMITER${ext ?: ""}"
        }
    }

    fun getFileExtension(uri: Uri): String? {
        // Maps the provider-reported MIME type to an extension such as png, and returns null when
        // the type is unknown or the resolver reports none.
        return mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri))
    }

    /**
     * Copies the URI's bytes into a cache file named by cacheFileFor, chunk by chunk, and returns
     * that file whether or not the copy succeeded.
     */
    fun uriToFile(uri: Uri): File {
        val file = cacheFileFor(uri)
        file.createNewFile()
        lateinit var outputStream: OutputStream
        var inputStream: InputStream? = null
        try {
            val buf = ByteArray(BUFF_SIZE)
            outputStream = FileOutputStream(file)
            inputStream = contentResolver.openInputStream(uri)
            var len: Int?
            // A missing input stream fails on the first write and is reported below
            while (inputStream?.read(buf).also { len = it } != -1) {
                outputStream.write(buf, 0, len!!)
            }
            outputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
            outputStream.close()
        }
        return file
    }

    /**
     * Keeps only the last segment of the display name and accepts it only if it resolves directly
     * inside the cache directory. An empty name, or one like "..", whose canonical parent is
     * elsewhere, falls back to a timestamp name.
     */
    private fun cacheFileFor(uri: Uri): File {
        val name = File(getFileName(uri)).name
        val file = File(cacheDir, name)
        if (name.isNotEmpty() && file.canonicalFile.parentFile == cacheDir.canonicalFile) {
            return file
        }
        val ext = getFileExtension(uri)
        return File(cacheDir, "${timeService.getSystemTimeMillis()}$EXTENSION_DELIMITER${ext ?: ""}")
    }

    /**
     * Encodes the bitmap as PNG in memory, then writes the bytes to a timestamp-named .png file in
     * the cache directory. Errors are printed, and the file is still returned.
     */
    fun bitmapToFile(bitmap: Bitmap): File {
        val file = File(cacheDir, timeService.getSystemTimeMillis().toString() + "." + EXTENSION_PNG)
        file.createNewFile()
        lateinit var byteOutputStream: ByteArrayOutputStream
        lateinit var outputStream: OutputStream
        try {
            byteOutputStream = ByteArrayOutputStream()
            outputStream = FileOutputStream(file)
            // PNG is lossless, so the quality argument 0 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 , byteOutputStream)
            outputStream.write(byteOutputStream.toByteArray())
            outputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            byteOutputStream.close()
            outputStream.close()
        }

        return file
    }
}
