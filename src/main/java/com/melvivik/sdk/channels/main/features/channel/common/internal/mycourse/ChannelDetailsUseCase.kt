/*
 * Loads one channel by id, trying the repository cache first and calling the remote source only
 * when the cache read throws CouldNotLoadCacheException, then maps the resulting DTO to a
 * PearsonChannel.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.repositories.channels.exceptions.CouldNotLoadCacheException

internal class ChannelDetailsUseCase(
    private val channelRepository: PearsonChannelsRepository,
    imageBlockUrlMapper: ImageBlockContentTypeUrlMapper,
) {
    private val channelMapper = ChannelDtoToPojoMapper(imageBlockUrlMapper)

    suspend operator fun invoke(channelId: String): PearsonChannel {
        // Only the exception triggers the remote fetch; a cache read that returns null skips the
        // remote call and reaches the throw below.
        val channelDto: ChannelDto? = try {
            channelRepository.getCachedChannel(channelId)
        }
        catch (error: CouldNotLoadCacheException) {
            channelRepository.getRemoteChannel(channelId)
        }
        return channelMapper.map(channelDto ?: throw CouldNotLoadCacheException(""))
    }
}
