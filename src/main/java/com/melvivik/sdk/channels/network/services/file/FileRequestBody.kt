/*
 * Streams a file as an HTTP request body and reports bytes written so far against the file length
 * read at construction.
 */
package com.melvivik.sdk.channels.network.services.file

import android.webkit.MimeTypeMap
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.File

internal class FileRequestBody(
    private val file: File,
    var mediaType: MediaType? = null,
    private val progressListener: ((Long, Long) -> Unit)? = null

) : RequestBody() {

    private val size = file.length()

    /**
     * An explicit mediaType wins; otherwise the type is guessed from the file extension, and it is
     * null if neither gives one.
     */
    override fun contentType() = mediaType
        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)?.toMediaType()

    override fun writeTo(sink: BufferedSink) {
        // Each call reopens the file and restarts the count, so a repeated write reports progress
        // from zero again.
        file.source().use { source ->
            var totalBytesRead = 0L
            while (true) {
                // Reads at most 8192 bytes per step, so a 20,000-byte file gives at least three
                // callbacks, ending at (20000, 20000).
                val readCount = source.read(sink.buffer, 8192L)
                if (readCount == -1L) break
                totalBytesRead += readCount
                sink.flush()
                progressListener?.invoke(totalBytesRead, size)
            }
        }
    }
}
