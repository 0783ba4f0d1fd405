/*
 * Wraps an optional list of inline contents, defaulting to null when absent.
 */
package com.dratetia.assessment.citeassessment.model

data class MessageState(
    val inlineContents: ArrayList<Content>? = null
)
