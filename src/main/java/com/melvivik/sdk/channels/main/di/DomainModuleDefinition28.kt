package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.SchoolsInfoRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetUniversityUseCase

internal object DomainModuleDefinition28 : Function2<y60.a_2, v60.a_2, GetUniversityUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): GetUniversityUseCase {
        // Same two dependency types, in the same order, as GetProfessorOrCourseTitleUseCase in
        // DomainModuleDefinition29; params is not read.
        return GetUniversityUseCase(
            scope.f(SchoolsInfoRepository::class, null, null),
            scope.f(CoroutineDispatchersProvider::class, null, null)
        )
    }
}
