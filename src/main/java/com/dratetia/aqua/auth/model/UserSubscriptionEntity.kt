/*
 * Stores one subscription immutably, and only subscriptionId is required. Generated equality,
 * hashing and copy cover all ten properties.
 */
package com.dratetia.aqua.auth.model

data class UserSubscriptionEntity(
    val subscriptionId: String,
    val userId: String? = null,
    val entitlementLevel: String? = null,
    val entitlementTier: String? = null,
    val subscriptionType: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val subscriptionStatus: String? = null,
    val productModelId: String? = null,
    val subscriptionSource: String? = null
)
