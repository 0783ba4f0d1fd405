package com.dratetia.auth.createaccount.model

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Maps the JSON keys text and value. Both fields default to an empty string.
 */
data class Country
    (
    @JsonField("text")
    val countryName: String = "",
    @JsonField("value")
    val countryCode: String = ""
)
