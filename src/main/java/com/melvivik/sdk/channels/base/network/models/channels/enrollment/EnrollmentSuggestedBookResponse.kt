package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/**
 * Sync defaults to null, so readers must handle a response without it.
 */
data class EnrollmentSuggestedBookResponse(
    @c_2("details") val details:EnrollmentSuggestedBookDetailResponse,
    @c_2("sync") val sync:SyncDetailResponse?=null
)
