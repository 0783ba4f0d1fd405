/*
 * Checks the full-screen player's inputs and turns them into channel models. The suspending checks
 * report a failure by sending an Error event on the shared events channel and then returning null,
 * so callers must handle null. Depending on the channel's capacity, that send may suspend until
 * the event is received.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import com.google.gson.Gson
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetRelatedResponseToPojoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetStringDurationParser
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetContentType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelPearsonVideoAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.melvivik.sdk.channels.base.models.channels.pojo.VideoAssetData
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import kotlinx.coroutines.channels.Channel

/**
 * Validates and maps the input data of the full-screen player
 */
internal class FullScreenPlayerValidationHandler(
    private val gson: Gson,
    private val eventsChannel: Channel<FullScreenPlayerEvent>
) {

    /**
     * Duration comes from the caller, not from the asset; only title, thumbnail, free flag and url
     * are copied from asset.params.
     */
    fun createChannelAsset(asset: VideoAssetData, type: ChannelAssetType, durationSec: Long): ChannelAsset {
        val params = ChannelPearsonVideoAssetParams(
            asset.params.title,
            asset.params.thumbUrl,
            null,
            durationSec,
            asset.params.isFree,
            asset.params.url,
            true,
            true,
            true
        )
        // The asset's raw contentType is mapped through ChannelAssetContentType.of.
        return ChannelAsset(
            id = asset.id, type = type, params = params,
            contentType = ChannelAssetContentType.of(asset.contentType)
        )
    }

    suspend fun extractChannelId(channelsUrl: String): String? {
        // Only one leading slash is removed. For example, "/general-chemistry/learn/..." gives
        // "general-chemistry", while "" or "//x" give a blank first segment. split always yields
        // at least one element.
        val channelId = channelsUrl.removePrefix("/").split("/").firstOrNull()
        return if (channelId.isNullOrBlank()) {
            // The message names the missing field and shows an accepted path format.
            eventsChannel.send(
                FullScreenPlayerEvent.Error(
                    FullScreenVideoResult.FullScreenVideoError.MissingRequiredData(
                        "channelsUrl. Example(\"/general-chemistry/learn/tutor/ch-2-the-components-of-matter/molecular-formula#assetId=f12f53dc\")"
                    )
                )
            )
            null
        } else {
            channelId
        }
    }

    /**
     * Any exception, from malformed JSON or from the mapper, is reported as VideoTypeNotSupported
     * and yields null.
     */
    suspend fun parseAssetType(assetType: String) = try {
        val channelAssetTypeResponse = gson.fromJson(assetType, ChannelAssetTypeResponse::class.java)
        ChannelAssetRelatedResponseToPojoMapper.map(channelAssetTypeResponse)
    } catch (e: Exception) {
        eventsChannel.send(FullScreenPlayerEvent.Error(FullScreenVideoResult.FullScreenVideoError.VideoTypeNotSupported))
        null
    }

    /**
     * Sends no event, unlike the other checks.
     */
    fun validateDuration(duration: String) = ChannelAssetStringDurationParser.parseDuration(duration)

}
