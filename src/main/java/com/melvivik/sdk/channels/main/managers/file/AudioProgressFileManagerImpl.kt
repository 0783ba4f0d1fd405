/*
 * Stores text files at paths relative to a lazily created directory inside rootDir. Every
 * operation resolves its path through getFile, which creates missing parent directories even when
 * only checking or reading. The lock serialises writeFile and clearAll against each other;
 * readFile, exists and deleteFile do not take it.
 */
package com.melvivik.sdk.channels.main.managers.file

import com.melvivik.sdk.channels.base.managers.file.AudioProgressFileManager
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class AudioProgressFileManagerImpl(
    private val rootDir: File,
    private val directoryName: String = FILES_FOLDER_NAME
) : AudioProgressFileManager {

    private val lock = ReentrantLock()

    private val filesDir: File by lazy {
        File(rootDir, directoryName).also { dir ->
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }
    }

    fun getFile(relativePath: String): File {
        val file = File(filesDir, relativePath)
        val parentDir = file.parentFile
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs()
        }
        return file
    }

    fun exists(relativePath: String): Boolean {
        return getFile(relativePath).exists()
    }

    /**
     * Returns true when the file is already absent, and false when deletion fails or throws.
     */
    fun deleteFile(relativePath: String): Boolean {
        val file = getFile(relativePath)
        return try {
            if (file.exists()) {
                file.delete()
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun clearAll() {
        lock.withLock {
            // The directory is recreated after the recursive delete, so later paths still resolve
            // under an existing folder.
            if (filesDir.exists()) {
                filesDir.deleteRecursively()
                filesDir.mkdirs()
            }
        }
    }

    override fun readFile(relativePath: String): String? {
        val file = getFile(relativePath)
        // A missing file, a zero-length file and a read error all return null.
        return if (file.exists() && file.length() > 0) {
            try {
                file.readText(Charset.forName("UTF-8"))
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        } else null
    }

    override fun writeFile(relativePath: String, content: String) {
        lock.withLock {
            val file = getFile(relativePath)
            try {
                // Write errors are printed and swallowed, so callers get no signal that the write
                // failed.
                file.writeText(content, Charset.forName("UTF-8"))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private companion object {
        const val FILES_FOLDER_NAME = "audioProgressFiles"
    }
}
