/*
 * Holds an optional schema and text string, both defaulting to null.
 */
package com.dratetia.aqua.hotspot.model

data class Term(
    val schema: String? = null,
    val text: String? = null
)
