/*
 * Supplies GetChannelTextBooksUseCase with the channels repository and the coroutine dispatchers
 * provider; DomainModuleDefinition32 resolves the resulting use case for GetEnrollmentFlowUseCase.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase

internal object DomainModuleDefinition31 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetChannelTextBooksUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetChannelTextBooksUseCase {
        // This repository is the same type used by the channel details and channel statistics
        // definitions.
        return GetChannelTextBooksUseCase(
            scope.get(PearsonChannelsRepository::class, null, null),
            scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
