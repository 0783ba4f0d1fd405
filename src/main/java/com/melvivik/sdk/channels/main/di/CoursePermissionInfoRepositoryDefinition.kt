/*
 * Builds a CoursePermissionInfoRepository through
 * RepositoriesFactory.getExistingCoursesRepository, feeding it a CoursePermissionInfoProvider and
 * a CoursePermissionLocalStorage resolved from the Koin scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.providers.courses.CoursePermissionInfoProvider
import com.melvivik.sdk.channels.base.repositories.channels.coursestudy.CoursePermissionInfoRepository
import com.melvivik.sdk.channels.base.storage.course.CoursePermissionLocalStorage
import com.melvivik.sdk.channels.repositories.RepositoriesFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Shaped as a Koin definition, taking the scope and parameters and returning the instance.
 */
internal object CoursePermissionInfoRepositoryDefinition: Function2<Scope, ParametersHolder, CoursePermissionInfoRepository> {
    /**
     * Provider and storage are resolved as unqualified default bindings and passed in the factory
     * method's parameter order.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CoursePermissionInfoRepository =
        (scope.get(RepositoriesFactory::class, null, null) as RepositoriesFactory).getExistingCoursesRepository(
            scope.get(CoursePermissionInfoProvider::class, null, null) as CoursePermissionInfoProvider,
            scope.get(CoursePermissionLocalStorage::class, null, null) as CoursePermissionLocalStorage
        )
}
