/*
 * Describes an interactive media item in a table: optional size, references, format, type and
 * poster thumbnail, all defaulting to null.
 */
package com.dratetia.assessment.citeassessment.model.table

import kotlinx.parcelize.Parcelize

@Parcelize
data class InteractiveContent(
    val altText: String? = null,
    val width: String? = null,
    val height: String? = null,
    val videoRef: String? = null,
    val resourcePath: String? = null,
    val interactiveFormat: String? = null,
    val interactiveType: String? = null,
    val posterImage: InteractiveThumbnail? = null
) : CiteContent()
