/*
 * Holds a user profile as nullable mutable fields. Each subscription carries its own list of
 * discount records instead of a user id, dates or product model id.
 */
package com.dratetia.aqua.auth.model

class UserProfileResponse {
    var id: String? = null
    var email: String? = null
    var initials: String? = null
    var socialLink: String? = null
    var username: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var smsUserId: String? = null
    var ldUserHash: String? = null
    var isImpersonatedId: Boolean? = false
    var gpsSubscriptions: List<SubscriptionData>? = null

    class SubscriptionData {
        var subscriptionId: String? =null
        var subscriptionType: String? =null
        var entitlementTier: String? =null
        var entitlementLevel: String? =null
        var status: String? =null
        var subscriptionSource: String? =null
        /**
         * Null and an empty list are separate states here, so readers of discounts must handle
         * both.
         */
        var discount: List<DiscountData>? =null

    }
    class DiscountData {
        var type: String? = null
        var code: String? = null
        var startDate: String? = null
        var endDate: String? = null
    }
}
