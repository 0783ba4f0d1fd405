/*
 * Keeps the user's subscription data in a property backed by the shared data holder, refreshes it
 * from the repository and exposes its fields. A mutex makes fetch and clear run one at a time,
 * while the getters read the stored value without locking. checkSubscriptionData fetches only when
 * nothing is stored.
 */
package com.melvivik.sdk.channels.main.managers.subscription

import android.util.Log
import com.melvivik.sdk.channels.base.errors.NoInternetException
import com.melvivik.sdk.channels.base.errors.SdkChannelsException
import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto
import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionRepository
import com.melvivik.sdk.channels.base.storage.shared.SharedDataHolder
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FreemiumSubscriptionManagerImpl constructor(
    private val subscriptionRepository: SubscriptionRepository,
    sharedDataHolder: SharedDataHolder
) : FreemiumSubscriptionManager {
    /**
     * Reads and writes go through the holder's delegate, keyed by the DTO's canonical class name.
     */
    private var subscriptionUserData: SubscriptionUserDataDto? by sharedDataHolder.get(SubscriptionUserDataDto::class.java.canonicalName)

    private val mutex = Mutex()

    override suspend fun fetchSubscriptionData() {
        mutex.withLock {
            try {
                // A null result leaves the stored data unchanged.
                subscriptionRepository.getUserData()
                    ?.also {
                        subscriptionUserData = it
                    }
            } catch (e: NoInternetException) {
                // Offline: keep the cached data and carry on
                Log.w(TAG, "Unable to refresh subscription data due to offline state.", e)
            } catch (e: SdkChannelsException) {
                // Reached only by errors not matched by the NoInternetException clause above,
                // since catch clauses are tried in order; these are logged and rethrown.
                Log.e(TAG, "Failed to refresh subscription data.", e)
                throw e
            }
        }
    }

    override fun areSubscriptionInfoAvailable(): Boolean {
        return subscriptionUserData != null
    }

    override fun getCurrentSubscriptionStatus(): SubscriptionUserDataDto.SubscriptionStatusDto? {
        return subscriptionUserData?.subscriptionStatus
    }

    override fun getUserType(): String? {
        return subscriptionUserData?.source
    }

    override fun getCurrentSubscriptionsType(): SubscriptionUserDataDto.SubscriptionsType? {
        return subscriptionUserData?.subscriptionsType
    }

    override suspend fun checkSubscriptionData() {
        // This check runs outside the lock, so concurrent callers can each start a fetch; the
        // fetches then run one after another.
        if (subscriptionUserData == null) {
            fetchSubscriptionData()
        }
    }

    override suspend fun clearSubscriptionData() {
        mutex.withLock {
            subscriptionUserData = null
        }
    }

    companion object {
        private const val TAG = "FreemiumSubscriptionManager"
    }
}
