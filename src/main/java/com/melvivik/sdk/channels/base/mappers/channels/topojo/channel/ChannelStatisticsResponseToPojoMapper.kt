/*
 * Converts a channel statistics response into the ChannelStatistics model, copying the four counts
 * unchanged and delegating the tutor to ChannelTutorResponseToPojoMapper.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo.channel

import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.network.models.channels.channel.ChannelStatisticsResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelStatisticsResponseToPojoMapper : Mapper<ChannelStatisticsResponse, ChannelStatistics> {

    override fun map(from: ChannelStatisticsResponse): ChannelStatistics =
        from.run {
            // Only the first tutor is kept, and a null or empty tutors list leaves tutor null.
            ChannelStatistics(
                videosCount = videosCount,
                problemsCount = problemsCount,
                conceptsCount = conceptsCount,
                activeUsersCount = activeUsersCount,
                tutor = tutors?.firstOrNull()?.run { ChannelTutorResponseToPojoMapper.map(this) }
            )
        }
}
