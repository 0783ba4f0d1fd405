package com.dratetia.aqua.scheduledreading.model

/**
 * Pairs a required courseId with optional content and notification strings, both defaulting to
 * null.
 */
data class ScheduledReadingEntity(
    val courseId: String,
    val scheduledReadingContent: String? = null,
    val scheduledNotifications: String? = null
)
