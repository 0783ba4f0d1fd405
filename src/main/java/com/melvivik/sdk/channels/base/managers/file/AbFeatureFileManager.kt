/*
 * Maps a URL and FileType to local files, and writes streams into files.
 */
package com.melvivik.sdk.channels.base.managers.file

import java.io.File
import java.io.InputStream

interface AbFeatureFileManager {

    fun getFileIfExists(url: String, type: FileType): File?

    fun getFile(url: String, type: FileType): File

    /**
     * onProgress receives a byte count and defaults to a no-op, so callers may omit it.
     */
    fun writeFile(
        inputStream: InputStream,
        outputFile: File,
        onProgress: (readBytes: Long) -> Unit = {},
    ): Boolean

    fun getFileId(url: String): String

    val abFeaturePath: String

}
