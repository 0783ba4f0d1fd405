/*
 * Shared shape of entries in a course list: each entry exposes its asset and topic ids, a type, a
 * display color and texts, a thumbnail, a completion flag, a duration and a card type.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo.mycourse

import androidx.compose.ui.graphics.Color
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType

sealed class MyCourseItem {
    abstract val assetId: String
    abstract val topicId: String
    abstract val type: MyCourseAssetType
    /**
     * Nullable, because topic entries always return null here.
     */
    abstract val assetType: ChannelAssetType?
    abstract val color: Color
    abstract val header: String
    abstract val title: String
    abstract val topicTitle: String
    abstract val chapterTitle: String
    abstract val thumbUrl: String?
    abstract val isCompleted: Boolean
    abstract val duration: String?
    abstract val cardType: String
}
