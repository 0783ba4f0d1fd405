/*
 * Copies each asset stats response field by field into a ChannelAssetStatsDto, keeping the list
 * order.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetStatsResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelAssetStatsResponseToDtoMapper :
    Mapper<List<ChannelAssetStatsResponse>, List<ChannelAssetsStatsDto.ChannelAssetStatsDto>> {

    /**
     * The output has one element per input element in the same order, and an empty list maps to an
     * empty list; the input itself cannot be null.
     */
    override fun map(from: List<ChannelAssetStatsResponse>) = from.map {
        ChannelAssetsStatsDto.ChannelAssetStatsDto(
            id = it.id,
            views = it.views,
            rank = it.rank,
            completed = it.completed,
            viewsGuided = it.viewsGuided,
            completedGuided = it.completedGuided,
            completedViews = it.completedViews,
            comments = it.comments
        )
    }
}
