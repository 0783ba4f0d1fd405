/*
 * Country name and code read from the JSON keys text and value, both defaulting to empty.
 */
package com.dratetia.auth.createaccount.model

import com.google.gson.annotations.SerializedName

data class Country
    (
    @SerializedName("text")
    val countryName: String = "",
    @SerializedName("value")
    val countryCode: String = ""
)
