/*
 * Koin definition that builds the enrollment loading use case on the enrollment repository from
 * the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.LoadEnrollmentUseCase


import org.koin.core.scope.Scope

internal object LoadEnrollmentDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, LoadEnrollmentUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): LoadEnrollmentUseCase {
        // Resolution parameters are ignored, and a missing repository binding makes Koin throw.
        return LoadEnrollmentUseCase(
            repository = scope.get(EnrollmentRepository::class, null, null)
        )
    }
}
