/*
 * Passes the last subscription deeplink straight through to and from storage, adding no caching or
 * logic of its own.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.repositories.channels.SubscriptionLastLocationRepository
import com.melvivik.sdk.channels.base.storage.subscription.SubscriptionLastLocationStorage

class SubscriptionLastLocationRepositoryImpl(
    private val storage: SubscriptionLastLocationStorage
) : SubscriptionLastLocationRepository {

    override suspend fun getLastSubscriptionDeeplink(): String? {
        return storage.getLastSubscriptionDeeplink()
    }

    override suspend fun saveLastSubscriptionDeeplink(deeplink: String?) {
        // A null deeplink is handed to storage unchanged.
        storage.saveLastSubscriptionDeeplink(deeplink)
    }
}
