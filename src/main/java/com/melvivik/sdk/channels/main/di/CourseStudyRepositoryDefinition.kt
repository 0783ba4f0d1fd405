/*
 * Builds a CourseStudyRepository by handing a CourseStudyRemoteDataSource from the Koin scope to
 * RepositoriesFactory.getCourseStudyRepository.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.CourseStudyRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.CourseStudyRepository
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Shaped as a Koin definition that takes the scope and parameters and returns the repository, so a
 * module can register it as it is.
 */
internal object CourseStudyRepositoryDefinition: Function2<Scope, ParametersHolder, CourseStudyRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CourseStudyRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory)
            .getCourseStudyRepository(scope.get(CourseStudyRemoteDataSource::class, null, null) as CourseStudyRemoteDataSource)
}
