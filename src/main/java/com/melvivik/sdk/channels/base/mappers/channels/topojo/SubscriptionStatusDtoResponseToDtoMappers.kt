/*
 * Parses a subscription status string into the SubscriptionStatusDto enum, as the user-data mapper
 * does.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto.SubscriptionStatusDto
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object SubscriptionStatusDtoResponseToDtoMappers : Mapper<String?, SubscriptionStatusDto?> {

    /**
     * Matching is exact and case-sensitive, so "active", null or any unknown text gives null
     * rather than an error.
     */
    override fun map(from: String?): SubscriptionStatusDto? = when (from) {
        "PAUSED" -> SubscriptionStatusDto.PAUSED
        "ACTIVE" -> SubscriptionStatusDto.ACTIVE
        "INACTIVE" -> SubscriptionStatusDto.INACTIVE
        else -> null
    }
}
