/*
 * Wraps channel-wide data, which here is only a string-keyed map of creators.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelGlobalsDto(
    val creators: Map<String, ChannelCreatorDto>
)
