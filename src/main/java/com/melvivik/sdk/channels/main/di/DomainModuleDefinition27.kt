package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelStatUseCase

internal object DomainModuleDefinition27 : Function2<y60.a_2, v60.a_2, ChannelStatUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): ChannelStatUseCase {
        // Same PearsonChannelsRepository type as ChannelDetailsUseCase, requested by class with
        // both further arguments null.
        return ChannelStatUseCase(
            scope.f(PearsonChannelsRepository::class, null, null)
        )
    }
}
