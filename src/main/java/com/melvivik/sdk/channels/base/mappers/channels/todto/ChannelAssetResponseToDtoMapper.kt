/*
 * Converts a network asset response into a ChannelAssetDto, or into null. The asset type, content
 * type and referenced textbooks are first converted by their own mappers. mapOutHidden then builds
 * the DTO from those results, returning null when the asset is hidden. A null response gives null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

import com.melvivik.sdk.channels.base.mappers.channels.execIfAllNonNull
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetContentTypeDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetDto
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetTypeDto
import com.melvivik.sdk.channels.base.models.channels.dto.RefTexbookDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelAssetResponseToDtoMapper : Mapper<ChannelAssetResponse?, ChannelAssetDto?> {

    /**
     * Key looked up in the asset params; its value counts only when it is an actual Boolean.
     */
    private const val PARAM_HIDDEN = "hidden"

    override fun map(from: ChannelAssetResponse?): ChannelAssetDto? {
        // The return inside let exits map directly, so map's result is whatever execIfAllNonNull
        // produces.
        return from?.let {
            // Only this converted type is later passed to execIfAllNonNull; content type and
            // textbooks may stay null in the DTO.
            val assetTypeDto = ChannelAssetTypeResponseToDtoMapper.map(from.assetType)
            val contentTypeDto = ChannelContentTypeResponseToDtoMapper.map(from.contentType)
            val refBooksDtos = RefTexbookResponseToDtoMapper.map(from.refTextbooks)
            // The block dereferences assetTypeDto with !!, so it would throw if it ran with a null
            // type, such as a type the type mapper does not recognise.
            return execIfAllNonNull(assetTypeDto) {
                // Because as? binds before ==, only a real Boolean true in params hides the asset:
                // params {"hidden": "true"} with a null flag is kept, while {"hidden": true} or
                // hidden = true gives null.
                mapOutHidden(
                    from.id,
                    from.params,
                    from.hidden,
                    assetTypeDto,
                    contentTypeDto,
                    refBooksDtos,
                    from.creator
                )
            }
        }
    }

    // Returns null when the asset is hidden, either by its flag or by the "hidden" param
    private fun mapOutHidden(
        id: String,
        params: Map<String, Any>?,
        hidden: Boolean?,
        assetTypeDto: ChannelAssetTypeDto?,
        contentTypeDto: ChannelAssetContentTypeDto?,
        refBooksDtos: List<RefTexbookDto>?,
        creator: ChannelCreator?
    ) =
        if (params?.get(PARAM_HIDDEN) as? Boolean == true || hidden == true) null
        else ChannelAssetDto(
            id = id,
            type = assetTypeDto!!,
            params = params,
            contentType = contentTypeDto,
            refTextbooks = refBooksDtos,
            creator = creator
        )
}
