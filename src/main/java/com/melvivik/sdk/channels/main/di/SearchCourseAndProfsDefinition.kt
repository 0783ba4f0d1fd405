package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchCourseAndProfsUseCase


import org.koin.core.scope.Scope as a_2

/**
 * Builds SearchCourseAndProfsUseCase, whose only dependency is a CoroutineDispatchersProvider. The
 * parameters argument is never read.
 */
internal object SearchCourseAndProfsDefinition :
    Function2<a_2, org.koin.core.parameter.ParametersHolder, SearchCourseAndProfsUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: org.koin.core.parameter.ParametersHolder
    ): SearchCourseAndProfsUseCase {
        // Each call to invoke constructs a new instance.
        return SearchCourseAndProfsUseCase(
            dispatchers = scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
