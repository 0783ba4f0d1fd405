/*
 * Creates MyCourseSectionsUseCase, whose only dependency is the course repository resolved from
 * the scope; DomainModuleDefinition24 requests this type when building GetMyCourseDataUseCase.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.MyCourseRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.MyCourseSectionsUseCase

internal object DomainModuleDefinition25 :
    Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, MyCourseSectionsUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): MyCourseSectionsUseCase {
        // This is an unqualified lookup, so the default binding of the repository type is used.
        return MyCourseSectionsUseCase(
            scope.get(MyCourseRepository::class, null, null)
        )
    }
}
