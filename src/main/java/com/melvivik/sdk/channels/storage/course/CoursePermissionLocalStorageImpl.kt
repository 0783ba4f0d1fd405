/*
 * Keeps each user's stored courses as JSON in a per-user file under the cache directory, with Gson
 * for encoding and the file manager for file access. Loading returns an empty record when no file
 * exists. If the current format fails to parse, loading reads the file as a plain array of ids
 * instead.
 */
package com.melvivik.sdk.channels.storage.course

import com.google.gson.Gson
import com.melvivik.sdk.channels.base.managers.file.FileManager
import com.melvivik.sdk.channels.base.managers.file.FileType
import com.melvivik.sdk.channels.base.storage.course.CoursePermissionLocalStorage
import com.melvivik.sdk.channels.base.storage.course.StoredCourses
import java.io.ByteArrayInputStream
import java.io.File
import kotlin.text.Charsets

/**
 * Implement the course permission local storage
 *
 * @property cacheDir the cache directory
 * @property fileManager the file manager
 * @property gson the gson
 */
class CoursePermissionLocalStorageImpl(
    private val cacheDir: String,
    private val fileManager: FileManager,
    private val gson: Gson
) : CoursePermissionLocalStorage {

    /**
     * Parses the file as a JSON string array and drops duplicates; any read or parse failure
     * yields null.
     */
    private fun File.tryDeserializeLegacyIds(): Set<String>? {
        return try {
            readText(Charsets.UTF_8).let {
                gson.fromJson(it, Array<String>::class.java)?.toSet()
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun getCourseFilePath(userId: String): String {
        // Gives each user a separate path; for example, cacheDir "/c" and user "u1" give
        // "/c/u1/courses".
        return "$cacheDir/$userId/courses"
    }

    private fun ensureFile(userId: String): File {
        val path = getCourseFilePath(userId)
        return fileManager.getFile(path, FileType.JSON_OBJECT)
    }

    override suspend fun clearCourses(userId: String) {
        val path = getCourseFilePath(userId)
        fileManager.deleteFile(path, FileType.JSON_OBJECT)
    }

    override suspend fun loadCourses(userId: String): StoredCourses {
        val path = getCourseFilePath(userId)
        val file = fileManager.getFileIfExists(path, FileType.JSON_OBJECT)
            ?: return StoredCourses()

        return try {
            file.readText(Charsets.UTF_8).let {
                // Gson can return null for empty text, so that case also becomes an empty record.
                gson.fromJson(it, StoredCourses::class.java) ?: StoredCourses()
            }
        } catch (e: Exception) {
            // A failed parse is treated as legacy content; if that also fails, ids are empty and
            // no generated courses are kept.
            file.tryDeserializeLegacyIds().let {
                StoredCourses(regularCourseIds = it ?: emptySet(), aiGenCourses = emptyMap())
            }
        }
    }

    override suspend fun saveCourses(userId: String, courses: StoredCourses) {
        // Unlike loading, this skips the existence check and takes the file straight from the file
        // manager.
        val file = ensureFile(userId)

        gson.toJson(courses).let {
            val inputStream: ByteArrayInputStream = it.byteInputStream(Charsets.UTF_8)
            fileManager.writeFile(inputStream, file)
        }
    }
}
