/*
 * A search result for one asset, with its channel type, its course flow and an optional topic and
 * chapter.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseAssetType

data class NativeSearchItemAsset(
    val assetId: String,
    val assetType: ChannelAssetType,
    val assetFlow: MyCourseAssetType,
    override val topicId: String?,
    override val chapterId: String?
) : NativeSearchItem()
