/*
 * Maps an asset response into a channel asset DTO, converting the asset type and copying id and
 * params.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto
import com.melvivik.sdk.channels.base.network.models.channels.evtera.EvteRaAssetResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object EvteRaAssetResponseToDtoMapper : Mapper<EvteRaAssetResponse, ChannelAssetDto> {

    override fun map(from: EvteRaAssetResponse): ChannelAssetDto {
        // The !! throws NullPointerException if the type mapper returns null for assetType.
        val type = ChannelAssetTypeResponseToDtoMapper.map(from.assetType)!!

        return ChannelAssetDto(
            id = from.id,
            type = type,
            params = from.params
        )
    }
}
