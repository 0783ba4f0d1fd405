/*
 * Turns the per-asset user stats payload into a map keyed by the payload's asset keys, with each
 * value rebuilt as an AssetUserStatsDto.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.network.models.channels.AssetUserDataStatsPayloadResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object AssetUserDataStatsResponseToDtoMappers :
    Mapper<AssetUserDataStatsPayloadResponse?, Map<String, ChannelAssetsStatsDto.AssetUserStatsDto>> {

    override fun map(from: AssetUserDataStatsPayloadResponse?): Map<String, ChannelAssetsStatsDto.AssetUserStatsDto> {
        // A null payload or a null assets map both give an empty map, so callers never receive
        // null from this mapper.
        return from?.assets
            ?.entries
            ?.associate {
                // An entry whose value is null is still kept with defaults: key "a1" mapped to
                // null becomes "a1" with completed false, an empty answerId and userRank 0.
                it.key to ChannelAssetsStatsDto.AssetUserStatsDto(
                    completed = it.value?.completed ?: false,
                    answerId = it.value?.answerId ?: "",
                    userRank = it.value?.userRank ?: 0
                )
            } ?: emptyMap()
    }
}
