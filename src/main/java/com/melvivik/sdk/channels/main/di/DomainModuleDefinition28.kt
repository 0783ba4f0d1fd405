/*
 * Constructs GetUniversityUseCase with the schools info repository and the coroutine dispatchers
 * provider, both fetched from the Koin scope without qualifier or parameters.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetUniversityUseCase

internal object DomainModuleDefinition28 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetUniversityUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetUniversityUseCase {
        // DomainModuleDefinition29 passes the same two dependency types to
        // GetProfessorOrCourseTitleUseCase.
        return GetUniversityUseCase(
            scope.get(SchoolsInfoRepository::class, null, null),
            scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
