/*
 * Content entry holding a type, a list type and nullable list items.
 */
package com.dratetia.assessment.citeassessment.model

data class ContentItem (
    val type: String? = null,
    val listType: String? = null,
    val listItems: ArrayList<ListItem>? = null
)
