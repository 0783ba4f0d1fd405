/*
 * Creates GetProfessorOrCourseTitleUseCase from the schools info repository and coroutine
 * dispatchers provider, the same dependencies DomainModuleDefinition28 gives GetUniversityUseCase.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetProfessorOrCourseTitleUseCase

internal object DomainModuleDefinition29 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetProfessorOrCourseTitleUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetProfessorOrCourseTitleUseCase {
        // Each get call resolves the unqualified binding for its class, and an unbound class makes
        // Koin throw rather than pass null to the constructor.
        return GetProfessorOrCourseTitleUseCase(
            scope.get(SchoolsInfoRepository::class, null, null),
            scope.get(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
