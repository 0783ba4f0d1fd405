/*
 * Loads a channel's problem assets from the repository only when practice loading is enabled in
 * its details. It maps each asset through the channel mapper's asset mapper, keeping its key, and
 * returns the result together with the repository's shared asset id map unchanged.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository

internal class ProblemAssetsUseCase(
    private val repository: PearsonChannelsRepository,
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper
) {

    private val channelMapper =
        ChannelDtoToPojoMapper(
            imageBlockUrlMapper = imageBlockUrlMapper
        )

    suspend fun invoke(
        channel: PearsonChannel
    ): Pair<Map<String, ChannelAsset>, Map<String, List<String>>> =
        if (!channel.details.loadPractice)
            /**
             * With practice disabled the repository is not called, and both maps come back empty.
             */
            emptyMap<String, ChannelAsset>() to emptyMap()
        else {
            val (problemAssets, sortedSharedAssetsIds) =
                repository.getProblemAssets(
                    channelId = channel.id
                ) ?: (emptyMap<String, Nothing>() to emptyMap<String, Nothing>())

            problemAssets
                .entries
                .associate { it.key to channelMapper.assetsMapper.map(it.value) } to sortedSharedAssetsIds
        }
}
