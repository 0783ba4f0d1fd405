/*
 * Data holder pairing an optional type with optional inline contents, both defaulting to null.
 */
package com.dratetia.assessment.citeassessment.model

data class ListItem(
    val type: String? = null,
     val inlineContents: ArrayList<Content>? = null
)
