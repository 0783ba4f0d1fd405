package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

/**
 * glossaryItems is read from the JSON key "items"; it stays an empty list when absent.
 */
data class GlossaryContainer(
        var title: Title? = null,
        @SerializedName("items")
        var glossaryItems: ArrayList<GlossaryItem> = ArrayList()
)
