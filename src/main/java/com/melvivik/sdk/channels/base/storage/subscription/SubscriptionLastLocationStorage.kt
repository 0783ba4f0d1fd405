/*
 * Declares suspending save and read of one nullable subscription deeplink string.
 */
package com.melvivik.sdk.channels.base.storage.subscription

interface SubscriptionLastLocationStorage {
    suspend fun saveLastSubscriptionDeeplink(deeplink: String?)
    suspend fun getLastSubscriptionDeeplink(): String?
}
