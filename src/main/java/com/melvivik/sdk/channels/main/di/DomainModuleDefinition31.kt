package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase

internal object DomainModuleDefinition31 : Function2<y60.a_2, v60.a_2, GetChannelTextBooksUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): GetChannelTextBooksUseCase {
        // GetEnrollmentFlowUseCase in DomainModuleDefinition32 depends on this use case, so its
        // two dependencies here must also be resolvable.
        return GetChannelTextBooksUseCase(
            scope.f(PearsonChannelsRepository::class, null, null),
            scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
