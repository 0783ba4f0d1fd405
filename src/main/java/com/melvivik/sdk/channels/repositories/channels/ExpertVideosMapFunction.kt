/*
 * Wraps a ChannelsResponseToChannelExpertVideosPojoMappers as a plain function from
 * ChannelsResponse to a list of ChannelExpertVideosPojo, the same function-type shape that
 * loadChannelsFlow accepts as its mapper.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToChannelExpertVideosPojoMappers
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelExpertVideosPojo
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse

/** map [ChannelsResponse] to [ChannelExpertVideosPojo] */
private class ExpertVideosMapFunction(
    private val mappers: ChannelsResponseToChannelExpertVideosPojoMappers
) : (ChannelsResponse) -> List<ChannelExpertVideosPojo> {

    /**
     * Delegates entirely to mappers.map, so empty or malformed responses get whatever that mapper
     * returns or throws.
     */
    override fun invoke(response: ChannelsResponse): List<ChannelExpertVideosPojo> {
        return mappers.map(response)
    }

}
