package com.dratetia.aqua.utils

/**
 * Subscription states and plan tag as the subscription store holds them (compared by name).
 */
enum class SubscriptionStatus {
    ACTIVE,
    CANCELLED,
    EXPIRED,
    PAUSED,
    STANDARD
}
