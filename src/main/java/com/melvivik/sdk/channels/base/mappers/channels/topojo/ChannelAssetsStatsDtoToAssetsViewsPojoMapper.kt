/*
 * Converts a channel assets stats DTO into lookup maps of views, rank, user rank and comments,
 * each keyed by asset id.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetsViewsPojo
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelAssetsStatsDtoToAssetsViewsPojoMapper :
    Mapper<ChannelAssetsStatsDto, ChannelAssetsViewsPojo> {

    /**
     * Arguments are positional, so their order must match the constructor; if assetsStats repeats
     * an id, associate keeps that id's last value.
     */
    override fun map(from: ChannelAssetsStatsDto): ChannelAssetsViewsPojo =
        ChannelAssetsViewsPojo(
            from.assetsStats.associate { it.id to it.views },
            from.assetsStats.associate { it.id to it.rank },
            from.assetUserStats.mapValues { it.value.userRank },
            from.assetsStats.associate { it.id to it.comments }
        )
}
