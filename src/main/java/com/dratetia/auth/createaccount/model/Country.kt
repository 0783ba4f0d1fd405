package com.dratetia.auth.createaccount.model

import com.squareup.moshi.Json as JsonField

/**
 * Maps the JSON keys text and value. Both fields default to an empty string.
 */
data class Country
    (
    @JsonField(name = "text")
    val countryName: String = "",
    @JsonField(name = "value")
    val countryCode: String = ""
)
