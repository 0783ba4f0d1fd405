/*
 * Koin definition for the textbook search use case, built with the coroutine dispatchers provider
 * resolved from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchTextBooksUseCase


import org.koin.core.scope.Scope

internal object SearchTextBooksDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, SearchTextBooksUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): SearchTextBooksUseCase {
        // A new instance is made on every invoke, and parameters passed in are ignored.
        return SearchTextBooksUseCase(
            dispatchers = scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
