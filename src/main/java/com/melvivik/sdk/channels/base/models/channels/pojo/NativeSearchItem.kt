/*
 * Base type for search results that point to an optional topic and chapter.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

sealed class NativeSearchItem {

    abstract val topicId: String?
    abstract val chapterId: String?
}
