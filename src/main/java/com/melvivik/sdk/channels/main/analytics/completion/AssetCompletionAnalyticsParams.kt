package com.melvivik.sdk.channels.main.analytics.completion

import com.melvivik.sdk.channels.base.analytics.parameters.fields.CommonEventAssetType
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventLocationInApp
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * Parameters class for asset completion analytics
 */
data class AssetCompletionAnalyticsParams(
    // Required params
    val channelTopicTitle: String,
    val assetType: CommonEventAssetType?,
    val asset: ChannelAsset,
    val channelType: ChannelType?,
    val locationInApp: EventLocationInApp,
    val section: ChannelContentSource,

    // Optional params
    val chapter: ChannelTocChapter? = null,
    val searchTerm: String? = null,
    val assetContentType: ChannelAssetContentType? = null
)
