/*
 * Translates a network ChannelAssetTypeResponse into the app's ChannelAssetType, mapping each of
 * its ten constants to the one with the same name.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelAssetRelatedResponseToPojoMapper : Mapper<ChannelAssetTypeResponse, ChannelAssetType> {

    override fun map(from: ChannelAssetTypeResponse): ChannelAssetType = with(from) {
        // There is no else branch, so this when must cover every enum constant; a constant added
        // to ChannelAssetTypeResponse stops compilation here until it is mapped, instead of
        // falling through to a default.
        when (this) {
            ChannelAssetTypeResponse.MULTIPLE_CHOICE -> ChannelAssetType.MULTIPLE_CHOICE
            ChannelAssetTypeResponse.PEARSON_VIDEOS -> ChannelAssetType.PEARSON_VIDEOS
            ChannelAssetTypeResponse.YOUTUBE -> ChannelAssetType.YOUTUBE
            ChannelAssetTypeResponse.BOCLIPS -> ChannelAssetType.BOCLIPS
            ChannelAssetTypeResponse.VIDEO_STREAM -> ChannelAssetType.VIDEO_STREAM
            ChannelAssetTypeResponse.TEXT_BLOCK -> ChannelAssetType.TEXT_BLOCK
            ChannelAssetTypeResponse.IMAGE -> ChannelAssetType.IMAGE
            ChannelAssetTypeResponse.SIMPLE_QUESTIONS -> ChannelAssetType.SIMPLE_QUESTIONS
            ChannelAssetTypeResponse.AUDIO -> ChannelAssetType.AUDIO
            ChannelAssetTypeResponse.CONCEPT -> ChannelAssetType.CONCEPT
        }
    }
}
