/*
 * Both fields default to empty, so StoredCourses() is a valid value holding no courses.
 */
package com.melvivik.sdk.channels.base.storage.course

data class StoredCourses(
    val regularCourseIds: Set<String> = emptySet(),
    val aiGenCourses: Map<String, StoredAiGenCourse> = emptyMap()
)
