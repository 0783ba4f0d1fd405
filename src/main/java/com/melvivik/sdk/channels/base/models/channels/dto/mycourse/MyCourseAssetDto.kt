/*
 * Flat record for one asset in a my-course section, carrying its topic and chapter context. The
 * id, topic, chapter and assetCompleted fields are always required, while display fields such as
 * thumbnail, urls, durations, counts and progress may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.mycourse

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetContentTypeDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetTypeDto

data class MyCourseAssetDto(
    val assetId: String,
    val type: MyCourseAssetTypeDto?,
    val assetDuration: String?,
    val topicDuration: String?,
    val thumbUrl: String?,
    val assetTitle: String?,
    val assetContentType: ChannelAssetContentTypeDto?,
    val topicId: String,
    val topicTitle: String,
    val chapterTitle: String,
    val assetType: ChannelAssetTypeDto?,
    val assetCompleted: Boolean,
    val assetUrl: String?,
    val assetSeoUrl: String?,
    val numOfAssets: Int?,
    val progress: Int?
)
