/*
 * Koin definition for the ISBN textbook lookup, which needs only the coroutine dispatchers
 * provider. The enrollment-with-textbook definition pulls this use case from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase


import org.koin.core.scope.Scope

internal object GetTextBookByIsbnDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, GetTextBookByIsbnUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetTextBookByIsbnUseCase {
        // This is an unqualified lookup, and construction fails if no dispatchers provider is
        // bound.
        return GetTextBookByIsbnUseCase(
            dispatchers = scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
