/*
 * Declares a parameterless suspend fetch of SubscriptionUserDataDto, which may return null.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto

interface SubscriptionRepository {
    suspend fun getUserData(): SubscriptionUserDataDto?
}
