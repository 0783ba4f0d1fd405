package com.melvivik.sdk.channels.main.features.channel.common.internal.mock

import com.melvivik.sdk.channels.base.managers.subscription.FreemiumSubscriptionManager
import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class FreemiumSubscriptionManagerMock(private val status: SubscriptionUserDataDto.SubscriptionStatusDto) : FreemiumSubscriptionManager {
    private val mutex = Mutex()
    private var subscriptionUserDataDto: SubscriptionUserDataDto? = null
    override suspend fun fetchSubscriptionData() {
        mutex.withLock {
            subscriptionUserDataDto = SubscriptionUserDataDto(status, null, SubscriptionUserDataDto.SubscriptionsType(""))
        }
    }

    override fun getCurrentSubscriptionStatus(): SubscriptionUserDataDto.SubscriptionStatusDto? {
        return subscriptionUserDataDto?.subscriptionStatus
    }

    override fun getCurrentSubscriptionsType(): SubscriptionUserDataDto.SubscriptionsType? {
        return subscriptionUserDataDto?.subscriptionsType
    }

    override fun getUserType(): String? {
        return subscriptionUserDataDto?.source
    }

    override fun areSubscriptionInfoAvailable(): Boolean {
        return subscriptionUserDataDto != null
    }

    override suspend fun checkSubscriptionData() {
        // Fetches only when nothing is held, so repeated checks keep the first record until it is
        // cleared.
        if(subscriptionUserDataDto != null) return
        fetchSubscriptionData()
    }

    override suspend fun clearSubscriptionData() {
        mutex.withLock {
            subscriptionUserDataDto = null
        }
    }
}
