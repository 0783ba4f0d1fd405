/*
 * Builds a ChannelAsset from an asset type and raw fields by choosing a creator from the type:
 * video, audio, concept, practice and info block types each go to their own creator, and any other
 * type gets a plain ChannelAsset with null params.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.models.channels.pojo.RefTexbook
import com.melvivik.sdk.channels.base.models.channels.pojo.isInfoBlockType
import com.melvivik.sdk.channels.base.models.channels.pojo.isPracticeType
import com.melvivik.sdk.channels.base.models.channels.pojo.isVideoType

internal class ChannelAssetFactory(imageBlockUrlMapper: ImageBlockContentTypeUrlMapper?) {

    /**
     * Built once per factory with the given image URL mapper, which may be null, and reused for
     * every info block asset.
     */
    private val infoBlockCreator = ChannelInfoBlockAssetCreator(imageBlockUrlMapper)

    fun createAsset(
        id: String,
        type: ChannelAssetType,
        params: Map<String, Any?>? = null,
        contentType: ChannelAssetContentType? = null,
        refTextbooks: List<RefTexbook>? = null,
        channelCreator: ChannelCreator? = null,
    ): ChannelAsset =
        with(type) {
            // Branches are tested in order and the first match wins, so a type matching several
            // predicates goes to the earliest; only practice assets receive refTextbooks, and only
            // video, audio and concept assets receive the creator.
            when {
                isVideoType() -> ChannelVideoAssetCreator.createVideoAsset(id, type, params, contentType, channelCreator)
                this == ChannelAssetType.AUDIO -> ChannelAudioAssetCreator.createAudioAsset(id, type, params, contentType, channelCreator)
                this == ChannelAssetType.CONCEPT -> ChannelConceptAssetCreator.createConceptAsset(id, type, params, contentType, channelCreator)
                isPracticeType() -> ChannelPracticeAssetCreator.createPracticeAsset(id, type, params, contentType, refTextbooks)
                isInfoBlockType() -> infoBlockCreator.createInfoBlockAsset(id, type, params, contentType)
                else -> ChannelAsset(id, type, null, contentType)
            }
        }
}
