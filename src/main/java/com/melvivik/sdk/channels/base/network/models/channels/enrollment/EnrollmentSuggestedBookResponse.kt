/*
 * Pairs one book's details with optional sync data, which stays null when the JSON has no "sync"
 * key.
 */
package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

data class EnrollmentSuggestedBookResponse(
    @SerializedName("details") val details:EnrollmentSuggestedBookDetailResponse,
    @SerializedName("sync") val sync:SyncDetailResponse?=null
)
