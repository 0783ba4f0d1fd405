package com.dratetia.aqua.utils

import android.content.Context
import java.io.File

/**
 * File helpers for the app's book, course and cache folders.
 */
class FileUtility {

    /**
     * Deletes a file, or a folder with all it holds; false when something stays.
     */
    fun deleteRecursively(file: File): Boolean {
        return !file.exists() || file.deleteRecursively()
    }

    fun doesFileExist(path: String?): Boolean {
        return !path.isNullOrEmpty() && File(path).exists()
    }

    /**
     * Removes the decrypted copy of a book left for the reader.
     */
    fun deleteDecryptedFiles(file: File): Boolean {
        return deleteRecursively(file)
    }

    /**
     * Empties the app's cache folder (the folder itself stays).
     */
    fun deleteAppCache(context: Context) {
        context.cacheDir?.listFiles()?.forEach { deleteRecursively(it) }
    }

    /**
     * Writes the text to the path, making the parent folders first.
     */
    fun writeToFile2(path: String, content: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        file.writeText(content)
    }
}
