/*
 * Asset entry of the course list: it takes every MyCourseItem property from its constructor,
 * including a possibly null ChannelAssetType.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo.mycourse

import androidx.compose.ui.graphics.Color
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType

/**
 * Not a data class, so equals and hashCode compare identity: two assets built from equal values
 * are still unequal.
 */
class MyCourseItemAsset(
    override val assetId: String,
    override val topicId: String,
    override val type: MyCourseAssetType,
    override val assetType: ChannelAssetType?,
    override val color: Color,
    override val header: String,
    override val title: String,
    override val topicTitle: String,
    override val chapterTitle: String,
    override val thumbUrl: String?,
    override val isCompleted: Boolean,
    override val duration: String?,
    override val cardType: String
) : MyCourseItem()
