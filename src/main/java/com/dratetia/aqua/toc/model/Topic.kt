/*
 * Holds a topic's id, title, SEO URL and guided list; every field is nullable.
 */
package com.dratetia.aqua.toc.model

data class Topic(
    val id: String?,
    val title: String?,
    val seoURL : String?,
    val guided: List<Guided>?
)
