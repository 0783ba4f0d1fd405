/*
 * Holds optional text with its type and inline markup strings.
 */
package com.dratetia.assessment.citeassessment.model

data class Content(val text: String? = null, val type: String? = null, val inlineMarkup: ArrayList<String>? = null)
