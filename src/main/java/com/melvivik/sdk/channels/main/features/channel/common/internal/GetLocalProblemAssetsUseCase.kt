/*
 * Loads a channel's cached problem assets on the IO dispatcher and maps each DTO to a
 * ChannelAsset. It returns those assets keyed by their map keys, paired with the repository's id
 * lists. Any failure yields two empty maps instead of an exception.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import kotlinx.coroutines.withContext

internal class GetLocalProblemAssetsUseCase(
    private val repository: PearsonChannelsRepository,
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper,
    private val dispatchersProvider: CoroutineDispatchersProvider
) {
    /**
     * The mapper is built once per use case, so its assetsMapper is reused for every asset.
     */
    private val channelMapper = ChannelDtoToPojoMapper(imageBlockUrlMapper)

    suspend operator fun invoke(channel: PearsonChannel): Pair<Map<String, ChannelAsset>, Map<String, List<String>>> {
        return withContext(dispatchersProvider.io) {
            // Any exception in this block, including the one from a missing cache entry, is caught
            // and turned into the empty pair.
            runCatching {
                // Channels without practice loading skip the repository entirely.
                if (channel.details.loadPractice.not()) {
                    return@withContext emptyMap<String, ChannelAsset>() to emptyMap()
                }

                val (problemAssetsDtos, problemAssetIds) = repository.getCachedProblemAssets(channel.id)!!
                // linkedMapOf keeps the keys in the order the repository's map iterates them.
                val problemAssets = linkedMapOf<String, ChannelAsset>().apply {
                    problemAssetsDtos.forEach { (key, value) ->
                        put(key, channelMapper.assetsMapper.map(value))
                    }
                }
                return@withContext problemAssets to problemAssetIds
            }.getOrElse { emptyMap<String, ChannelAsset>() to emptyMap() }
        }
    }
}
