/*
 * Converts an EvteRa problem-assets response into a DTO, handing the asset list to
 * EvteRaAssetResponseToDtoMapper.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.models.channels.dto.evtera.EvteRaDto
import com.melvivik.sdk.channels.base.network.models.channels.evtera.EvteRaProblemAssetsResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object EvteRaResponseToDtoMapper : Mapper<EvteRaProblemAssetsResponse, EvteRaDto> {

    override fun map(from: EvteRaProblemAssetsResponse): EvteRaDto {
        val assets = EvteRaAssetResponseToDtoMapper.map(from.assets)
        // Topic lists from every map entry are merged into one set, so the map keys are dropped
        // and repeated topics appear once.
        return EvteRaDto(assets, from.topics.values.flatten().toSet())
    }
}
