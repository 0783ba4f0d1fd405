/*
 * Builds SearchAssetData from a search result JSON object in which the location block and the
 * asset fields sit side by side. LocationData goes through the Gson context, while the asset
 * fields are read one by one into a ChannelAssetResponse. That response then passes through the
 * response-to-DTO mapper and the DTO-to-pojo mapper, and if the first mapper yields null the whole
 * item deserializes to null.
 */
package com.melvivik.sdk.channels.base.network.models.channels.search

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.melvivik.sdk.channels.base.mappers.channels.todto.ChannelAssetResponseToDtoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelContentTypeResponse
import com.melvivik.sdk.channels.base.network.models.channels.RefTexbookResponse

import java.lang.reflect.Type

class SearchAssetDataDeserializer : JsonDeserializer<SearchAssetData> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SearchAssetData? {
        val jsonObj = json.asJsonObject
        val locationData = context.deserialize<SearchAssetData.LocationData>(
                jsonObj.get("locationData"),
                SearchAssetData.LocationData::class.java
        )
        // A result without "id" throws here, because the element is not null-checked before
        // asString.
        val id = jsonObj["id"].asString
        val type = context.deserialize<ChannelAssetTypeResponse>(jsonObj["type"], ChannelAssetTypeResponse::class.java)
        // An absent "hidden" leaves the flag null rather than false; an absent "content_type" or
        // "creator" likewise gives null.
        val viewable = jsonObj.get("hidden")?.asBoolean
        val params =
                context.deserialize<Map<String, Any>?>(jsonObj["params"], object : TypeToken<Map<String, Any>>() {}.type)
        val contentType = jsonObj.get("content_type")
                ?.let { context.deserialize<ChannelContentTypeResponse>(it, ChannelContentTypeResponse::class.java) }
        // A missing refSimilarProblemId becomes an empty string, unlike the other optional fields,
        // which stay null.
        val refSimilarProblemId = jsonObj.get("refSimilarProblemId")?.asString ?: ""
        val refTextbooks = context.deserialize<List<RefTexbookResponse>?>(
                jsonObj["refTextbooks"], object : TypeToken<List<RefTexbookResponse>>() {}.type
        )
        val creator = jsonObj.get("creator")?.let {
            context.deserialize<ChannelCreator>(
                    it, ChannelCreator::class.java
            )
        }

        val assetResponse = ChannelAssetResponse(
                id = id,
                assetType = type,
                hidden = viewable,
                params = params,
                contentType = contentType,
                refSimilarProblemId = refSimilarProblemId,
                refTextbooks = refTextbooks,
                creator = creator
        )

        // A null DTO returns null for this item before the pojo mapper is reached.
        val assetDto = ChannelAssetResponseToDtoMapper.map(assetResponse) ?: return null
        val channelAsset = ChannelAssetDtoToPojoMapper(null).map(assetDto)
        return SearchAssetData(locationData, channelAsset)
    }
}
