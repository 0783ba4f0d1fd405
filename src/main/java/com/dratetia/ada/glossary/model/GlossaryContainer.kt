package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

/**
 * glossaryItems is read from the JSON key "items"; Gson may leave it null when absent.
 */
data class GlossaryContainer(
        var title: Title?,
        @SerializedName("items")
        var glossaryItems: ArrayList<GlossaryItem>
)
