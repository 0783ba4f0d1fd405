package com.dratetia.aqua.bookShelf.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only signatureDDK is non-null and has no default, so it must always be supplied. The other
 * fields may be absent.
 */
data class DeviceDDKResponse(
    @c_2("signature-ddk")
    val signatureDDK: String,
    @c_2("ddk")
    val ddk: String? = null,
    @c_2("devicePhrase")
    val devicePhrase: String? = null,
    @c_2("expirationTime")
    val expirationTime: String? = null

)
