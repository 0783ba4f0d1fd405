/*
 * Mutable record of one subscription as held in AccountInfoNew.gpsSubscriptions; every field is a
 * nullable string defaulting to empty, and that includes the dates.
 */
package com.dratetia.aqua.auth.model

data class AccountSubscription(
    var subscriptionId: String? = "",
    var userId: String? = "",
    var entitlementLevel: String? = "",
    var entitlementTier: String? = "",
    var subscriptionType: String? = "",
    var startDate: String? = "",
    var endDate: String? = "",
    var subscriptionStatus: String? = "",
    var productModelId: String? = "",
    var subscriptionSource: String? = "",
)
