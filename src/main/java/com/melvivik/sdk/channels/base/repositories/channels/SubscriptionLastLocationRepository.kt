/*
 * Stores and reads back one nullable subscription deeplink; clearDeeplink is a default method that
 * saves null.
 */
package com.melvivik.sdk.channels.base.repositories.channels

interface SubscriptionLastLocationRepository {
    suspend fun saveLastSubscriptionDeeplink(deeplink: String?)
    suspend fun getLastSubscriptionDeeplink(): String?
    suspend fun clearDeeplink() = saveLastSubscriptionDeeplink(null)
}
