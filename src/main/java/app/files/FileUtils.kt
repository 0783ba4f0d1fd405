/*
 * Copies the content behind a content Uri into the app's cache directory, naming the copy after
 * the provider's display name. copyUriToCache opens a read-only descriptor, streams its bytes into
 * the cache file, and closes the streams and the descriptor in its finally block. getFileName
 * supplies the name by querying the content resolver.
 */
package app.files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import assessment.ui2.AddLogger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

object FileUtils{
    private val TAG: String = FileUtils::class.java.simpleName
        /**
         * Returns null when context or uri is null. If a step fails after the target file is
         * assigned, it returns that file even though the copy may be incomplete; if a step fails
         * earlier, it returns null.
         */
        fun copyUriToCache(context: Context?, uri : Uri?) : File? {
            if (context != null && uri != null) {
                var inputStream: InputStream?  = null
                var fos: FileOutputStream? = null
                var myFile: File? = null
                var parcelFileDescriptor: ParcelFileDescriptor? = null
                try {
                    // The !! turns a null descriptor into an exception, which the catch logs, so
                    // the method then returns null.
                    parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r", null)!!
                    inputStream = FileInputStream(parcelFileDescriptor.fileDescriptor)
                    // Only the last path segment of the reported name is used, so the copy stays inside the cache directory.
                    val target = File(context.cacheDir, File(context.contentResolver.getFileName(uri)).name)
                    fos = FileOutputStream(target);
                    myFile = target
                    inputStream.copyTo(fos);
                } catch (e: Exception) {
                    AddLogger.logError(TAG, "File not found.Please try with another file")
                } finally {
                    // Each call is null-safe because the try may have failed before that resource
                    // was opened.
                    fos?.flush()
                    inputStream?.close()
                    fos?.close()
                    parcelFileDescriptor?.close()
                }
                return myFile
            }
            return null
        }


    /**
     * Reads OpenableColumns.DISPLAY_NAME from the first row of the query. Returns an empty string
     * when the query yields no cursor.
     */
    fun ContentResolver.getFileName(fileUri: Uri): String {
        var name = ""
        val returnCursor = this.query(fileUri, null, null, null, null)
        if (returnCursor != null) {
            try {
                val nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                returnCursor.moveToFirst()
                name = returnCursor.getString(nameIndex)
            } finally {
                returnCursor.close()
            }
        }
        return name
    }

}
