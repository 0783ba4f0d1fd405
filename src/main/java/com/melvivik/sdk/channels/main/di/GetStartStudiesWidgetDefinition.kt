/*
 * Koin definition for the start-studies widget use case, constructed around the
 * StartStudiesRepository found in the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.StartStudiesRepository
import com.melvivik.sdk.channels.main.features.coursestudy.learn.GetStartStudiesWidgetUseCase


import org.koin.core.scope.Scope

internal object GetStartStudiesWidgetDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, GetStartStudiesWidgetUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetStartStudiesWidgetUseCase {
        // No qualifier or parameters are passed, so the default binding of the repository is used.
        return GetStartStudiesWidgetUseCase(
            repository = scope.get(StartStudiesRepository::class, null, null)
        )
    }
}
