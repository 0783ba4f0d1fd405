/*
 * Topic entry of the course list: a data class that adds an asset count, an icon resource and a
 * progress value to MyCourseItem's fields.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo.mycourse

import androidx.compose.ui.graphics.Color
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType

/**
 * As a data class, its equals, hashCode and copy use only constructor fields, so assetType never
 * takes part.
 */
data class MyCourseItemTopic(
    override val assetId: String,
    override val topicId: String,
    override val type: MyCourseAssetType,
    override val color: Color,
    override val header: String,
    override val title: String,
    override val topicTitle: String,
    override val chapterTitle: String,
    override val thumbUrl: String?,
    override val isCompleted: Boolean,
    override val duration: String?,
    override val cardType: String,
    val numOfAssets: Int?,
    val iconRes: String?,
    val progress: Int
) : MyCourseItem() {
    /**
     * Topics carry no asset type; this getter returns null on every read and stores no field.
     */
    override val assetType: ChannelAssetType? get() = null
}
