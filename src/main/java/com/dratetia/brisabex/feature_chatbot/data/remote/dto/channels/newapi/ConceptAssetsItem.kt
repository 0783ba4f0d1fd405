package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Creator
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Highlight
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.LocationData
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Params
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Sync

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the payload leaves that
 * field null, and callers must null-check each one. esScore, creator and highlight have no
 * SerializedName, so renaming them may change how they map.
 */
data class ConceptAssetsItem(

    @field:SerializedName("locationData")
    val locationData: LocationData? = null,

    @field:SerializedName("content_type")
    val contentType: String? = null,

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("source")
    val source: String? = null,

    @field:SerializedName("channelsUrl")
    val channelsUrl: String? = null,

    @field:SerializedName("type")
    val type: String? = null,

    @field:SerializedName("params")
    val params: Params? = null,

    @field:SerializedName("sync")
    val sync: Sync? = null,

    val esScore: Double? = null,
    val creator: Creator? = null,
    val highlight: Highlight? = null
)
