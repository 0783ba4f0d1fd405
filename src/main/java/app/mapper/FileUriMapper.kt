/*
 * Converts URIs that are scheme-less or file-scheme with an absolute path into a File, dropping
 * the scheme first; other URIs map to null.
 */
package app.mapper

import android.net.Uri
import coil.request.Options
import app.util.firstPathSegment
import app.util.isReservedUri
import java.io.File

class FileUriMapper : Mapper2<Uri, File?> {

    private fun isFileUri(data: Uri): Boolean {
        return !data.isReservedUri() &&
                (data.scheme == null || data.scheme == "file") &&
                data.path.orEmpty().startsWith('/') &&
                data.firstPathSegment() != null
    }

    override fun map(data: Uri, options: Options): File? {
        if (!isFileUri(data)) return null
        // Only a present scheme forces a rebuild; a scheme-less URI is already a plain path
        // string.
        val normalized = if (data.scheme != null) {
            data.buildUpon()
                .scheme(null)
                .build()
        } else {
            data
        }

        return File(normalized.toString())
    }
}
