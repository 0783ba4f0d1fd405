/*
 * Id, title and nullable thumbnail URL kept for one entry of StoredCourses.aiGenCourses.
 */
package com.melvivik.sdk.channels.base.storage.course

data class StoredAiGenCourse(
    val id: String,
    val title: String,
    val thumbnailUrl: String?
)
