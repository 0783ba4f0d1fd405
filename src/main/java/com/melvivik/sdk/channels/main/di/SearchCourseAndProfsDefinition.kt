/*
 * Koin definition for the course and professor search use case, whose only dependency is the
 * coroutine dispatchers provider taken from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.SearchCourseAndProfsUseCase


import org.koin.core.scope.Scope

internal object SearchCourseAndProfsDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, SearchCourseAndProfsUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): SearchCourseAndProfsUseCase {
        // This is an unqualified lookup, and caller parameters are dropped.
        return SearchCourseAndProfsUseCase(
            dispatchers = scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
