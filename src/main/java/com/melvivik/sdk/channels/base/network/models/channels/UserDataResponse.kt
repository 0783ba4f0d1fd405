/*
 * User profile parsed by Gson: a user name, optional name parts and country code, subscription
 * status, source and nested subscription info.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

/**
 * The property subsInfo is filled from the JSON key subscriptions, because SerializedName on the
 * field sets the name Gson reads.
 */
data class UserDataResponse(
    @field:SerializedName("userName") val userName: String,
    @field:SerializedName("givenName") val givenName: String? = null,
    @field:SerializedName("familyName") val familyName: String? = null,
    @field:SerializedName("homeCountryCode") val homeCountryCode: String? = null,
    @field:SerializedName("subscriptionStatus") val subscriptionStatus: String?,
    @field:SerializedName("source") val source: String?,
    @field:SerializedName("subscriptions") val subsInfo: SubscriptionUserInfoDataResponse,
)
