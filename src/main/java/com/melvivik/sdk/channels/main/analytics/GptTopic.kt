/*
 * Holds nullable id, name, title and url strings for a topic.
 */
package com.melvivik.sdk.channels.main.analytics

private data class GptTopic(
    val id: String?,
    val name: String?,
    val title: String?,
    val url: String?
)
