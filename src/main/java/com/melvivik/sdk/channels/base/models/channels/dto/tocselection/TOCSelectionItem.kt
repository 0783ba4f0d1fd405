package com.melvivik.sdk.channels.base.models.channels.dto.tocselection

/**
 * Equality needs channelId, chapterId and topicId all to match.
 */
data class TOCSelectionItem(
    val channelId: String, //channel id
    val chapterId: String, //chapter id
    val topicId: String //topic id
)
