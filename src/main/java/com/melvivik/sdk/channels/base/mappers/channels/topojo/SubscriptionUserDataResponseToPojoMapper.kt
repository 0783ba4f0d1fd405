/*
 * Builds subscription user data from a UserDataResponse, handing status parsing to
 * SubscriptionStatusDtoResponseToDtoMappers and wrapping the entitlement mix in SubscriptionsType.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.dto.SubscriptionUserDataDto
import com.melvivik.sdk.channels.base.network.models.channels.UserDataResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object SubscriptionUserDataResponseToPojoMapper : Mapper<UserDataResponse, SubscriptionUserDataDto> {

    /**
     * An unrecognized status gives a null subscriptionStatus, while subsInfo is read directly and
     * must be present.
     */
    override fun map(from: UserDataResponse): SubscriptionUserDataDto =
        SubscriptionUserDataDto(
            subscriptionStatus = SubscriptionStatusDtoResponseToDtoMappers.map(from.subscriptionStatus),
            source = from.source,
            subscriptionsType = SubscriptionUserDataDto.SubscriptionsType(
                from.subsInfo.userEntitlementMix
            )
        )
}
