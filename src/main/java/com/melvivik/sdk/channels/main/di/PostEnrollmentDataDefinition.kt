/*
 * Koin definition for the enrollment posting use case, backed by the scope's enrollment
 * repository. The dismiss-time enrollment check definition resolves it as a dependency.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.PostEnrollmentDataUseCase


import org.koin.core.scope.Scope

internal object PostEnrollmentDataDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, PostEnrollmentDataUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): PostEnrollmentDataUseCase {
        // No qualifier and no parameters are forwarded, so the default repository binding is used.
        return PostEnrollmentDataUseCase(
            repository = scope.get(EnrollmentRepository::class, null, null)
        )
    }
}
