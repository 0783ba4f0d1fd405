/*
 * Companion helpers that split a File's path string into its last segment and the text after its
 * last dot.
 */
package com.melvivik.sdk.channels.base.utils.files

import android.content.ContentResolver

import java.io.File

private const val BUFF_SIZE = 8 * 1024

class FileUtils {
    companion object {
        private var contentResolver: ContentResolver? = null
        private var cachedFile: File? = null

        fun getFileName(file: File): String  {
            val fileFullName = file.toString()
            // With no '/', index -1 makes the substring start at 0, so the whole path is returned.
            val startIndex = fileFullName.lastIndexOf("/")
            return fileFullName.substring(startIndex + 1)
        }

        fun getFileExtension(file: File): String? {
            val fileFullName = file.toString()
            // The dot is searched across the whole path, so "dir.v2/readme" gives "v2/readme". A
            // path with no dot at all gives null.
            val startIndex = fileFullName.lastIndexOf(".")
            if (startIndex == -1) {
                return null
            }
            return fileFullName.substring(startIndex + 1)
        }
    }
}
