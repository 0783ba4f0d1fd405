/*
 * Assembles GetEnrollmentFlowUseCase from the ISBN textbook lookup, GetChannelTextBooksUseCase and
 * the enrollment repository, all resolved from the Koin scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentFlowUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase

internal object DomainModuleDefinition32 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetEnrollmentFlowUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): GetEnrollmentFlowUseCase {
        // GetChannelTextBooksUseCase comes from DomainModuleDefinition31, while the ISBN lookup
        // and the enrollment repository must also be bound in the scope or Koin throws here.
        return GetEnrollmentFlowUseCase(
            scope.get(GetTextBookByIsbnUseCase::class, null, null),
            scope.get(GetChannelTextBooksUseCase::class, null, null),
            scope.get(EnrollmentRepository::class, null, null)
        )
    }
}
