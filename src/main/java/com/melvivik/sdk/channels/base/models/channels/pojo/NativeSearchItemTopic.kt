/*
 * A search result for a topic alone, where either identifier may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class NativeSearchItemTopic(
    override val topicId: String?,
    override val chapterId: String?
) : NativeSearchItem()
