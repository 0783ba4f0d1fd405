/*
 * Gson model of one country, where the JSON keys text and value map to countryName and
 * countryCode.
 */
package com.dratetia.auth.signinhelp.model

import com.google.gson.annotations.SerializedName

data class Country (
    @SerializedName("text")
   var countryName : String = "",

    @SerializedName("value")
    var countryCode: String = "",

    @SerializedName("phoneCode")
    var phoneCode: String = ""
)
