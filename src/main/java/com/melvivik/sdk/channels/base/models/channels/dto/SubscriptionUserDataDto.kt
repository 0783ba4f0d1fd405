/*
 * Holds a user's subscription data; every field is nullable, so missing values stay null rather
 * than taking defaults.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class SubscriptionUserDataDto(
    val subscriptionStatus: SubscriptionStatusDto?,
    val source: String?,
    val subscriptionsType: SubscriptionsType?
) {
    data class SubscriptionsType(
        val userEntitlementMix: String?
    )

    enum class SubscriptionStatusDto {
        ACTIVE,
        INACTIVE,
        PAUSED
    }

    companion object {
        /**
         * Plain constants kept beside the fields; the data class itself never reads them.
         */
        const val ENTITLEMENT_ANALYTICS_KEY = "user_entitlement_mix"
        const val SOURCE_MLM = "MLM"
    }
}
