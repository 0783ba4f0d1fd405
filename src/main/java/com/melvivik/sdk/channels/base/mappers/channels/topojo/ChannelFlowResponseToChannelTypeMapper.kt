/*
 * Converts a nullable flow value from the network model into the channel type used by the app,
 * keeping the three known values as they are.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.network.models.course.ChannelFlowResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelFlowResponseToChannelTypeMapper : Mapper<ChannelFlowResponse?, ChannelType> {

    override fun map(from: ChannelFlowResponse?): ChannelType {
        // A null input or any value other than the three listed falls to the else branch and
        // becomes EXPLORE, so this mapper never fails.
        return when (from) {
            ChannelFlowResponse.EXPLORE -> {
                ChannelType.EXPLORE
            }
            ChannelFlowResponse.GUIDED -> {
                ChannelType.GUIDED
            }
            ChannelFlowResponse.HYBRID -> {
                ChannelType.HYBRID
            }
            else -> ChannelType.EXPLORE
        }
    }
}
