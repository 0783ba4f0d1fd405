/*
 * Suspending calls fetch, check and clear subscription data. Non-suspending getters expose the
 * status, subscription types and user type as nullable values.
 */
package com.melvivik.sdk.channels.base.managers.subscription

import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto

interface FreemiumSubscriptionManager {

    suspend fun fetchSubscriptionData()

    suspend fun checkSubscriptionData()

    suspend fun clearSubscriptionData()

    /**
     * Plain Boolean query that can be called without a coroutine.
     */
    fun areSubscriptionInfoAvailable(): Boolean

    fun getCurrentSubscriptionStatus(): SubscriptionUserDataDto.SubscriptionStatusDto?

    fun getCurrentSubscriptionsType(): SubscriptionUserDataDto.SubscriptionsType?

    fun getUserType(): String?

}
