/*
 * Copies a guided section response into its DTO field by field with no conversion or defaults, so
 * creatorId, assets and estimatedTime carry over unchanged, including any nulls; only a null
 * response yields null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelGuidedSectionDto
import com.melvivik.sdk.channels.base.network.models.channels.ChannelGuidedSectionResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object ChannelTopicGuidedSectionResponseToDtoMapper :
    Mapper<ChannelGuidedSectionResponse?, ChannelGuidedSectionDto?> {

    override fun map(from: ChannelGuidedSectionResponse?): ChannelGuidedSectionDto? {
        return from?.run {
            ChannelGuidedSectionDto(
                creatorId = creatorId,
                assets = assets,
                estimatedTime = estimatedTime
            )
        }
    }
}
