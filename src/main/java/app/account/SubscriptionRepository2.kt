/*
 * Wraps a SubscriptionStore taken from ETextDatabase through getChannelDao and forwards each call
 * to it, so most methods add no logic of their own. The method name and the store method it calls
 * often differ, so a maintainer should check the delegated call rather than the name. Two count
 * lookups turn a null from the store into 0, and hasNoActive does the same for its limit value.
 * hasUnresolvedIds is the one method that mixes sources: it checks the store's cancelled ids
 * against BookShelfRepository. The suspend methods forward to suspend store calls, so they must
 * run in a coroutine.
 */
package app.account

import android.app.Application
import account.SubscriptionStore
import app.store.BookShelfRepository
import com.dratetia.aqua.auth.model.UserSubscriptionEntity
import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.utils.isNotNullOrBlank

/**
 * Repository for user subscriptions.
 *
 * @see SubscriptionStore
 */
class SubscriptionRepository2(private val application: Application) {

    /**
     * Resolved once per repository instance; application is also kept as a property because
     * hasUnresolvedIds builds a BookShelfRepository from it.
     */
    private val subscriptionDao: SubscriptionStore = ETextDatabase.getInstance(application).getChannelDao()

    fun clearSubscriptions() = subscriptionDao.clearSubscriptions()

    fun getSubscriptionIds(userId: String) = subscriptionDao.getExpiredSubscriptionIds(userId)

    fun getPendingIds(userId: String) = subscriptionDao.getPendingSubscriptionIds(userId)

    fun getExpiredIds(userId: String) = subscriptionDao.getTrialSubscriptionIds(userId)

    /**
     * A null from getSubscriptionGrace becomes 0, so callers always get a number; countExpired
     * applies the same rule to getSubscriptionTotal.
     */
    fun countActive(userId: String) = subscriptionDao.getSubscriptionGrace(userId) ?: 0

    fun getSubscriptionState(subscriptionId: String) = subscriptionDao.getSubscriptionLabel(subscriptionId)

    fun getSubscriptions(userId: String) = subscriptionDao.getSubscriptionsFor(userId)

    fun getPlanId(subscriptionId: String) = subscriptionDao.getSubscriptionPlan(subscriptionId)

    fun getRenewalIds(userId: String) = subscriptionDao.getRenewingSubscriptionIds(userId)

    fun getSubscriptionStatus(subscriptionId: String) = subscriptionDao.getSubscriptionStartDate(subscriptionId)

    fun getIdsByUser(userId: String) = subscriptionDao.getActiveSubscriptionIds(userId)

    fun countExpired(userId: String) = subscriptionDao.getSubscriptionTotal(userId) ?: 0

    suspend fun loadSubscription(subscriptionId: String) = subscriptionDao.loadSubscription(subscriptionId)

    fun getSubscriptionTier(subscriptionId: String) = subscriptionDao.getSubscriptionEndDate(subscriptionId)

    fun getAllIds(userId: String) = subscriptionDao.getSubscriptionIds(userId)

    fun getPlanFor(userId: String, subscriptionId: String) = subscriptionDao.getSubscriptionStatus(userId, subscriptionId)

    fun getSubscriptionToken(subscriptionId: String) = subscriptionDao.getSubscriptionLabel(subscriptionId)

    suspend fun fetchSubscriptions(userId: String): List<UserSubscriptionEntity> = subscriptionDao.loadSubscriptions(userId)

    suspend fun saveSubscription(userSubscriptionEntity: UserSubscriptionEntity) {
        subscriptionDao.saveSubscription(userSubscriptionEntity)
    }
    /**
     * True when at least one non-blank cancelled id is not returned by
     * BookShelfRepository.filterSubscribedIds. For example, ids ["a", "b", ""] filter to ["a",
     * "b"]; if the filter returns ["a"], the set size 1 differs from 2 and the result is true.
     * Repeated ids count toward cancelledIds.size but collapse in the set.
     */
    fun hasUnresolvedIds(userId: String): Boolean {
        val cancelledIds = subscriptionDao.getCancelledSubscriptionIds(userId).filter { it.isNotNullOrBlank() }
        return if (cancelledIds.isEmpty()) {
            false
        } else {
            // Creates a new BookShelfRepository on every call, using the same application.
            val knownIds = BookShelfRepository(application)
                .filterSubscribedIds(cancelledIds).toSet()
                .size
            cancelledIds.isNotEmpty() && knownIds != cancelledIds.size
        }
    }

    /**
     * A null limit counts as 0, so the result is true when the value is null, zero or negative.
     */
    fun hasNoActive(userId: String) = (subscriptionDao.getSubscriptionLimit(userId) ?: 0) < 1

    fun hasActive(userId: String) = subscriptionDao.getSubscriptionCount(userId) > 0

    /**
     * Passes the entity to the store's updateSubscription, not to a delete call.
     */
    suspend fun deleteSubscription(userSubscriptionEntity: UserSubscriptionEntity) {
        subscriptionDao.updateSubscription(userSubscriptionEntity)
    }
}
