/*
 * Wraps one nullable string read from the JSON key user_entitlement_mix; UserDataResponse nests it
 * under subscriptions.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class SubscriptionUserInfoDataResponse(
    @field:SerializedName("user_entitlement_mix") val userEntitlementMix: String?,
)
