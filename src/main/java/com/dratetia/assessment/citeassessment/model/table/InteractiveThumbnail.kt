/*
 * Optional image reference and path that serves as an interactive item's poster.
 */
package com.dratetia.assessment.citeassessment.model.table

import kotlinx.parcelize.Parcelize

@Parcelize
data class InteractiveThumbnail(
    val imageRef: String? = null,
    val resourcePath: String? = null
) : CiteContent()
