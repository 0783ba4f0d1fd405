/*
 * Maps URLs to files under a lazily created subdirectory of rootDir and streams download data into
 * them. A URL is hashed with SHA-256 into a hex id, and that id plus the type's extension becomes
 * the file name, so the same URL and type always resolve to the same file. writeFile copies any
 * input stream into a given file, reports running byte totals, and removes the file if an I/O
 * error occurs.
 */
package com.melvivik.sdk.channels.main.managers.file

import com.melvivik.sdk.channels.base.managers.file.AbFeatureFileManager
import com.melvivik.sdk.channels.base.managers.file.FileType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

internal class AbFeatureFileManagerImpl(
    private val rootDir: File,
    private val directoryName: String = FILES_FOLDER_NAME
) : AbFeatureFileManager {

    /**
     * A fixed relative path string that does not depend on rootDir or filesDir.
     */
    override val abFeaturePath: String
        get() = "$AB_TESTING_FEATURE/features.json"

    /**
     * Created on first access; the result of mkdirs is not checked.
     */
    private val filesDir: File by lazy {
        File(rootDir, directoryName).also { dir ->
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }

    override fun getFile(url: String, type: FileType): File {
        val fileName = getFileName(url, type)
        return File(filesDir, fileName)
    }

    private fun getFileName(url: String, type: FileType): String {
        val fileId = getFileId(url)
        return fileId + EXTENSION_DELIMITER + type.extension
    }

    /**
     * Hashes the URL's UTF-8 bytes into 32 digest bytes and writes each as two lowercase hex
     * digits, giving a 64-character id.
     */
    override fun getFileId(url: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(url.toByteArray())

        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    override fun getFileIfExists(url: String, type: FileType): File? {
        return getFile(url, type).takeIf { it.exists() }
    }

    override fun writeFile(
        inputStream: InputStream,
        outputFile: File,
        onProgress: (Long) -> Unit
    ): Boolean {
        try {
            outputFile.parentFile?.mkdirs()
            if (outputFile.exists()) {
                outputFile.delete()
            }

            val buffer = ByteArray(BUFFER_SIZE)
            // Both streams are closed on exit. Progress receives the cumulative count, so reads of
            // 8094, 8094 and 3812 bytes report 8094, 16188 and 20000.
            inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    var totalRead = 0L
                    var bytesRead: Int
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        totalRead += bytesRead
                        onProgress.invoke(totalRead)
                    }
                    output.flush()
                }
            }
            return true
        } catch (e: IOException) {
            if (outputFile.exists()) {
                outputFile.delete()
            }
            return false
        }
    }

    private companion object {
        private const val AB_TESTING_FEATURE = "abFeatureDir"
        const val EXTENSION_DELIMITER = "."
        const val FILES_FOLDER_NAME = "ab_files"
        const val BUFFER_SIZE: Int = 8094
    }
}
