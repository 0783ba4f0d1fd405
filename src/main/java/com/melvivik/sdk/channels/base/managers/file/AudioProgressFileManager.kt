/*
 * Writes and reads string content by relative path, with nullable reads.
 */
package com.melvivik.sdk.channels.base.managers.file

interface AudioProgressFileManager {
    fun writeFile(relativePath: String, content: String)
    fun readFile(relativePath: String): String?
}
