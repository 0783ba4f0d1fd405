/*
 * Wraps one optional list of content items, null when none is given.
 */
package com.dratetia.assessment.citeassessment.model

data class MessageItem(
    val contentList: ArrayList<ContentItem>? = null
)
