/*
 * Named subscription states; CardItem keeps subscriptionStatus as a plain String.
 */
package model

enum class SubscriptionStatus {
    EXPIRED,
    PAUSED,
    CANCELLED
}
