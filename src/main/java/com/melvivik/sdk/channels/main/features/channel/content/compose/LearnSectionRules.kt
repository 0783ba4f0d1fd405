/*
 * Decides from an asset's type, content type and list position whether it gets a header and a
 * number. A topic intro is an audio concept asset at index 0, which gets a header but no number.
 * Info blocks get neither.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType

internal object LearnSectionRules {
    /**
     * The caller's isTopicIntro flag is checked first, so an intro always gets a header.
     */
    fun shouldShowHeader(asset: ChannelAsset, isTopicIntro: Boolean): Boolean {
        if (isTopicIntro) return true
        if (asset.type.isInfoBlockType()) return false
        return asset.contentType != null || asset.type.isPracticeType()
    }

    /**
     * Every asset that is not an info block is numbered, except the topic intro at index 0.
     */
    fun isNumbered(index: Int, asset: ChannelAsset): Boolean {
        if (asset.type.isInfoBlockType()) return false
        if (isTopicIntro(index, asset)) return false
        return true
    }

    fun isTopicIntro(index: Int, asset: ChannelAsset): Boolean {
        return index == 0 && asset.type == ChannelAssetType.AUDIO && asset.contentType == ChannelAssetContentType.CONCEPT
    }
}
