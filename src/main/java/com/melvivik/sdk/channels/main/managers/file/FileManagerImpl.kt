/*
 * Stores files in one directory under rootDir, each named by the SHA-256 hex of its URL plus the
 * type's extension; temp names add a timestamp. Callers resolve a target with getFile or
 * getTempFile, fill it through writeFile and check it with getFileIfExists; isEnoughSpace reads
 * free bytes on the directory's volume. The directory and the StatFs are created lazily and shared
 * by all methods.
 */
package com.melvivik.sdk.channels.main.managers.file

import android.os.StatFs
import com.melvivik.sdk.channels.base.managers.file.FileManager
import com.melvivik.sdk.channels.base.managers.file.FileType
import com.melvivik.sdk.channels.base.utils.time.TimeService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import kotlin.io.use

internal class FileManagerImpl (
    private val rootDir: File,
    private val timeService: TimeService = TimeService,
    private val statFsProvider: StatFsProvider = StatFsProvider,
    private val directoryName: String = FILES_FOLDER_NAME
): FileManager {

    /**
     * Created once on first access; once clearStorage removes the directory, only the mkdirs calls
     * in isEnoughSpace and writeFile create it again.
     */
    private val filesDir: File by lazy {
        File(rootDir, directoryName)
            .apply {
                if (!exists()) {
                    mkdirs()
                }
            }
    }
    private val statFs: StatFs by lazy { statFsProvider.createStatFs(filesDir.path) }

    private fun getFileName(url: String, type: FileType) = "${getFileId(url)}$EXTENSION_DELIMITER${type.extension}"
    /**
     * The millisecond suffix keeps temp names apart from the final name, and from each other when
     * calls fall in different milliseconds.
     */
    private fun getTempFileName(url: String, type: FileType) =
        "${getFileId(url)}-${timeService.getSystemTimeMillis()}$EXTENSION_DELIMITER${type.extension}"

    override suspend fun clearStorage(): Boolean {
        return try {
            filesDir.deleteRecursively()
        } catch (error: Exception) {
            false
        }
    }

    override fun deleteFile(url: String, type: FileType): Boolean {
        return try {
            // Treats url as a path itself, not as a key hashed into filesDir.
            with(File(url)) {
                if (exists()) {
                    delete()
                    true
                } else false
            }
        } catch (error: Exception) {
            false
        }
    }

    override fun getFile(url: String, type: FileType): File = File(filesDir, getFileName(url, type))

    override fun getFileId(url: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(url.toByteArray())
        // Each byte becomes two lowercase hex digits, so the ID is always 64 characters; for
        // example, byte 0x0A gives "0a".
        return hash.joinToString("") { String.format("%02x", it) }
    }

    override fun getFileIfExists(url: String, type: FileType): File? =
        with(getFile(url, type)) {
            if (exists()) this else null
        }

    override fun getTempFile(url: String, type: FileType): File = File(filesDir, getTempFileName(url, type))

    override fun isEnoughSpace(bytes: Long): Boolean {
        filesDir.mkdirs()
        // StatFs caches volume figures, so it is refreshed before each check; the test is strict,
        // so 1000 bytes available for 1000 requested gives false.
        statFs.restat(filesDir.path)
        return statFs.availableBytes > bytes
    }

    override fun isFileExist(url: String, type: FileType): Boolean = getFileIfExists(url, type) != null

    override fun writeFile(inputStream: InputStream, outputFile: File, onProgress: (bytesWritten: Long) -> Unit): Boolean {
        return try {
            outputFile.parentFile?.mkdirs()
            if (outputFile.exists()) outputFile.delete()
            val buffer = ByteArray(BUFFER_SIZE)
            inputStream.use { inStream ->
                var bytesRead: Int
                FileOutputStream(outputFile).use {
                    var bytesTotal = 0L
                    // onProgress gets the running total; a 20000-byte stream read in full buffers
                    // reports 8094, then 16188, then 20000.
                    while (inStream.read(buffer).also { read -> bytesRead = read } != -1) {
                        it.write(buffer, 0, bytesRead)
                        bytesTotal += bytesRead
                        onProgress(bytesTotal)
                    }
                    it.flush()
                }
            }
            true
        } catch (error: IOException) {
            if (outputFile.exists()) outputFile.delete()
            false
        }
    }

    private companion object {
        const val FILES_FOLDER_NAME = "files"
        const val EXTENSION_DELIMITER = "."
        const val BUFFER_SIZE = 8094
    }
}
