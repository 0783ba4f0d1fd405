package com.dratetia.aqua.scheduledreading.model

/**
 * Top-level reading record with optional due and update times over a nullable Children tree.
 */
data class ScheduledReading(
    val id: String? = null,
    val title: String? = null,
    val dueDate: Long? = null,
    val lastUpdatedTime: Long? = null,
    val children: List<Children>?
)
