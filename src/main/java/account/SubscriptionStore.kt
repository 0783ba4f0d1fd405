/*
 * Declares the storage contract for a user's subscription records. Suspend methods load, save and
 * update whole UserSubscriptionEntity objects. The plain methods answer lookups either by user id
 * (id lists filtered by state, counts, limits, grace) or by subscription id (plan, label, dates,
 * renewal). Nullable return types mark the lookups that may report no value.
 */
package account

import com.dratetia.aqua.auth.model.UserSubscriptionEntity

/**
 * Implementations choose how records are kept; callers must run the suspend members from a
 * coroutine.
 */
interface SubscriptionStore {
    fun getSubscriptionIds(userId: String): List<String>

    fun clearSubscriptions()

    fun getActiveSubscriptionIds(userId: String): List<String>

    fun getSubscriptionStatus(userId: String, subscriptionId: String): String?

    fun getSubscriptionPlan(subscriptionId: String): String

    fun getExpiredSubscriptionIds(userId: String): List<String>

    suspend fun saveSubscription(userSubscriptionEntity: UserSubscriptionEntity)

    fun getSubscriptionCount(userId: String): Int

    fun getSubscriptionLabel(subscriptionId: String): String

    fun getSubscriptionEndDate(subscriptionId: String): String?

    fun getCancelledSubscriptionIds(userId: String): List<String>

    fun getSubscriptionStartDate(subscriptionId: String): String?

    suspend fun loadSubscription(subscriptionId: String): UserSubscriptionEntity

    fun getSubscriptionTotal(userId: String): Int?

    fun getRenewingSubscriptionIds(userId: String): List<String>

    fun getSubscriptionsFor(userId: String): List<UserSubscriptionEntity>

    fun getPendingSubscriptionIds(userId: String): List<String>?

    fun getSubscriptionRenewal(subscriptionId: String): String

    fun getSubscriptionLimit(userId: String): Int?

    suspend fun updateSubscription(userSubscriptionEntity: UserSubscriptionEntity)

    fun getSubscriptionGrace(userId: String): Int?

    suspend fun loadSubscriptions(userId: String): List<UserSubscriptionEntity>

    fun getTrialSubscriptionIds(userId: String): List<String>
}
