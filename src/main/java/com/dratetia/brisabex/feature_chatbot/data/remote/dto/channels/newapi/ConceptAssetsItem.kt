package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Creator
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Highlight
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.LocationData
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Params
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Sync

import json.JsonKey

/**
 * Every property is nullable with a null default, so a key missing from the payload leaves that
 * field null, and callers must null-check each one. esScore, creator and highlight have no
 * JsonKey, so renaming them may change how they map.
 */
data class ConceptAssetsItem(

    @field:JsonKey("locationData")
    val locationData: LocationData? = null,

    @field:JsonKey("content_type")
    val contentType: String? = null,

    @field:JsonKey("id")
    val id: String? = null,

    @field:JsonKey("source")
    val source: String? = null,

    @field:JsonKey("channelsUrl")
    val channelsUrl: String? = null,

    @field:JsonKey("type")
    val type: String? = null,

    @field:JsonKey("params")
    val params: Params? = null,

    @field:JsonKey("sync")
    val sync: Sync? = null,

    val esScore: Double? = null,
    val creator: Creator? = null,
    val highlight: Highlight? = null
)
