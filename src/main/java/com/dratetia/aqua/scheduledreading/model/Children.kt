package com.dratetia.aqua.scheduledreading.model

/**
 * Recursive tree node whose children list holds further nodes; uri and children have no defaults.
 */
data class Children(
    val id: String? = null,
    val title: String? = null,
    val uri: String?,
    val children: List<Children>?
)
