package com.melvivik.sdk.channels.base.managers.file

import java.io.File
import java.io.InputStream

/**
 * Files the SDK keeps on the device (cached JSON, downloads), each named after its url and type.
 */
interface FileManager {

    suspend fun clearStorage(): Boolean

    fun deleteFile(url: String, type: FileType): Boolean

    fun getFile(url: String, type: FileType): File

    fun getFileId(url: String): String

    /**
     * Nullable result, unlike getFile, which always returns a non-null File.
     */
    fun getFileIfExists(url: String, type: FileType): File?

    fun getTempFile(url: String, type: FileType): File

    fun isEnoughSpace(bytes: Long): Boolean

    fun isFileExist(url: String, type: FileType): Boolean

    fun writeFile(inputStream: InputStream, outputFile: File, onProgress: (bytesWritten: Long) -> Unit = {}): Boolean
}
