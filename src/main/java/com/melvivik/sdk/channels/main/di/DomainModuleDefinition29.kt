package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetProfessorOrCourseTitleUseCase

internal object DomainModuleDefinition29 : Function2<y60.a_2, v60.a_2, GetProfessorOrCourseTitleUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): GetProfessorOrCourseTitleUseCase {
        // Mirrors DomainModuleDefinition28: repository first, dispatchers provider second,
        // matching the constructor's positional parameters; params is never read.
        return GetProfessorOrCourseTitleUseCase(
            scope.f(SchoolsInfoRepository::class, null, null),
            scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
