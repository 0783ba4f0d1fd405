/*
 * Pairs a topic identifier with a flag marking a topic match.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class SearchByBook(
    val matchTopic: Boolean,
    val topicId: String
)
