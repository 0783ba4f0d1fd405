package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchTextBooksUseCase


import org.koin.core.scope.Scope as a_2

/**
 * Builds SearchTextBooksUseCase, whose only dependency is a CoroutineDispatchersProvider. The
 * parameters argument is never read.
 */
internal object SearchTextBooksDefinition :
    Function2<a_2, org.koin.core.parameter.ParametersHolder, SearchTextBooksUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: org.koin.core.parameter.ParametersHolder
    ): SearchTextBooksUseCase {
        // Each call to invoke constructs a new instance.
        return SearchTextBooksUseCase(
            dispatchers = scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
