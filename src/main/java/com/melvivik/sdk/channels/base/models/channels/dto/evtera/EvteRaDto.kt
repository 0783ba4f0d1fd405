/*
 * Channel assets keyed by string, plus topics held in a set, so duplicate topics collapse.
 */
package com.melvivik.sdk.channels.base.models.channels.dto.evtera

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto

data class EvteRaDto(
    val assets: Map<String, ChannelAssetDto>,
    val topics: Set<String>
)
