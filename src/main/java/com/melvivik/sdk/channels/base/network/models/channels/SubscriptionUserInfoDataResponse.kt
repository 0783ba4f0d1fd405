package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * The single field is nullable but has no default value.
 */
data class SubscriptionUserInfoDataResponse(
    @field:c_2("user_entitlement_mix") val userEntitlementMix: String?,
)
