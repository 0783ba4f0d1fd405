/*
 * Wraps a ChannelsResponseToCoursePojoMappers as a plain function from ChannelsResponse to
 * ChannelsMap, matching the mapper shape loadChannelsFlow takes.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelsMap
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse

/** map [ChannelsResponse] to [ChannelsMap] */
private class  HighEducationChannelsMapFunction(
    private val mappers: ChannelsResponseToCoursePojoMappers
) : (ChannelsResponse) -> ChannelsMap {

    /**
     * Result and failures come straight from mappers.map, with no extra handling.
     */
    override fun invoke(response: ChannelsResponse): ChannelsMap {
        return mappers.map(response)
    }

}
