/*
 * Copies a local file into the device's public Downloads folder and returns a Uri for the copy.
 * From Android Q onward it goes through the MediaStore Downloads collection; on older versions it
 * copies straight into the public directory path. Only the DOWNLOADS location is handled, and
 * every other type returns null.
 */
package com.melvivik.sdk.channels.main.managers.file

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.melvivik.sdk.channels.base.managers.file.ExternalDirectoryManager
import com.melvivik.sdk.channels.base.managers.file.ExternalLocationType
import java.io.File
import java.net.URLConnection

class ExternalDirectoryManagerImpl(private val resolver: ContentResolver) : ExternalDirectoryManager {

    override suspend fun saveFile(file: File, locationType: ExternalLocationType): Uri? {
        return when(locationType) {
            ExternalLocationType.DOWNLOADS -> {
                saveFileToDownloads(file)
            }
            else -> null
        }
    }

    override suspend fun saveFileToDownloads(srcFile: File): Uri? {
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Falls back to a generic binary type when the file name gives no known MIME type.
            val mimeType = URLConnection.guessContentTypeFromName(srcFile.name) ?: "application/octet-stream"

            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, srcFile.name)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                // IS_PENDING is set to 1 while the bytes are copied and reset to 0 afterwards, so
                // the entry is published only once it is complete.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            val collectionUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            uri = resolver.insert(collectionUri, contentValues)

            // A null insert result makes the method return null. If openOutputStream returns null,
            // the entry is still marked not pending and its Uri is returned.
            uri?.let { outUri ->
                resolver.openOutputStream(outUri)?.use { os ->
                    srcFile.inputStream().use { input ->
                        input.copyTo(os)
                    }
                }
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(outUri, contentValues, null, null)
            }
        } else {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val outFile = File(dir, srcFile.name)
            // An existing file with the same name is overwritten.
            srcFile.copyTo(outFile, overwrite = true)
            uri = Uri.fromFile(outFile)
        }
        return uri
    }
}
