package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName as c_2

/**
 * subsInfo is tagged "subscriptions", unlike the others. subscriptionStatus and source are
 * nullable but have no default, so they must be passed.
 */
data class UserDataResponse(
    @field:c_2("userName") val userName: String,
    @field:c_2("givenName") val givenName: String? = null,
    @field:c_2("familyName") val familyName: String? = null,
    @field:c_2("homeCountryCode") val homeCountryCode: String? = null,
    @field:c_2("subscriptionStatus") val subscriptionStatus: String?,
    @field:c_2("source") val source: String?,
    @field:c_2("subscriptions") val subsInfo: SubscriptionUserInfoDataResponse,
)
