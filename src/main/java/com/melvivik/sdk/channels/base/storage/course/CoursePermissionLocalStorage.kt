/*
 * Suspending contract that saves, loads and clears StoredCourses per user id; loading never
 * returns null.
 */
package com.melvivik.sdk.channels.base.storage.course

interface CoursePermissionLocalStorage {

    suspend fun saveCourses(userId: String, courses: StoredCourses)

    suspend fun loadCourses(userId: String): StoredCourses

    suspend fun clearCourses(userId: String)
}
