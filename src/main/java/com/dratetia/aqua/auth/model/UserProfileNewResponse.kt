/*
 * Holds a user profile as plain mutable fields, all of them nullable, with a nested list of
 * subscription records. Nothing here parses or checks values, so dates, statuses and tiers stay as
 * raw strings.
 */
package com.dratetia.aqua.auth.model

class UserProfileNewResponse {
    var id: String? = null
    var email: String? = null
    var initials: String? = null
    var socialLink: String? = null
    var username: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var smsUserId: String? = null
    var ldUserHash: String? = null
    /**
     * Both flags start as false rather than null, so a reader sees false until something assigns
     * them. Null can still be assigned later, so readers must handle it.
     */
    var isImpersonatedId: Boolean? = false
    var hasChannelsAccess: Boolean? = false
    var gpsSubscriptions: List<SubscriptionData>? =null

    class SubscriptionData {
        var subscriptionId: String? =null
        var subscriptionType: String? =null
        var entitlementTier: String? =null
        var entitlementLevel: String? =null
        var userId: String? =null
        var startDate: String? =null
        var endDate: String? =null
        var status: String? =null
        var productModelId: String? =null
        var subscriptionSource: String? =null
    }
    class DiscountData {
        var type: String? = null
        var code: String? = null
        var startDate: String? = null
        var endDate: String? = null
    }
}
