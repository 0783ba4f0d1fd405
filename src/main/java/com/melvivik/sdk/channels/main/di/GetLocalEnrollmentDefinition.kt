/*
 * Koin definition that builds the local enrollment reader on the scope's enrollment repository.
 * The dismiss-time enrollment check definition resolves this use case from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetLocalEnrollmentUseCase


import org.koin.core.scope.Scope

internal object GetLocalEnrollmentDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, GetLocalEnrollmentUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetLocalEnrollmentUseCase {
        // Parameters passed at resolution are ignored, and the default repository binding is used.
        return GetLocalEnrollmentUseCase(
            repository = scope.get(EnrollmentRepository::class, null, null)
        )
    }
}
