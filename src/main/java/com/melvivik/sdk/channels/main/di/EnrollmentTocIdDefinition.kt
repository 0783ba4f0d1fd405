/*
 * Koin definition that builds EnrollmentTocIdUseCase around the scope's enrollment repository,
 * ignoring any parameters passed at resolution.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.EnrollmentTocIdUseCase


import org.koin.core.scope.Scope

internal object EnrollmentTocIdDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, EnrollmentTocIdUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): EnrollmentTocIdUseCase {
        // Construction fails with a Koin error if the scope has no unqualified
        // EnrollmentRepository binding.
        return EnrollmentTocIdUseCase(
            repository = scope.get(EnrollmentRepository::class, null, null)
        )
    }
}
