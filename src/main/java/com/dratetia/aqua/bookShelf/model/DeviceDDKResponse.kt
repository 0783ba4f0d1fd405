/*
 * Gson maps JSON keys onto these fields by SerializedName; only signatureDDK is non-null, and the
 * rest default to null.
 */
package com.dratetia.aqua.bookShelf.model

import com.google.gson.annotations.SerializedName

data class DeviceDDKResponse(
    @SerializedName("signature-ddk")
    val signatureDDK: String,
    @SerializedName("ddk")
    val ddk: String? = null,
    @SerializedName("devicePhrase")
    val devicePhrase: String? = null,
    @SerializedName("expirationTime")
    val expirationTime: String? = null

)
