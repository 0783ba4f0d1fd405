/*
 * Pairs a course study container config with a topic identifier.
 */
package com.melvivik.sdk.channels.main.features.coursestudy

internal data class ConfigParams(
    val config: CourseStudyContainer.Config,
    val topicId: String,
)
