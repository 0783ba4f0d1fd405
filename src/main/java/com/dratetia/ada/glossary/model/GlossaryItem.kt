/*
 * Holds one glossary entry: its term, definition, id, urn, audio flag, a content type that
 * defaults to XML, and an optional header.
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills title from the JSON key "term" or "title", and fills urn from "itemid" or "urn".
 */
data class GlossaryItem @JvmOverloads constructor(
        @field:SerializedName(alternate = ["title"], value = "term") var title: GlossaryContent?,
        var definition: GlossaryContent?,
        var id: String,
        @field:SerializedName(alternate = ["urn"], value = "itemid") var urn: String?,
        var isAudioActive: Boolean = false,
        val type: GlossaryType = GlossaryType.XML,
        var header: String? = null
)
