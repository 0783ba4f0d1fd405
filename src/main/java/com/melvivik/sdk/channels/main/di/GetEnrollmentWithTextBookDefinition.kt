/*
 * Koin definition for the enrollment-with-textbook use case. It combines two other use cases, the
 * ISBN textbook lookup and the channel textbooks reader, with the enrollment repository.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentWithTextBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase


import org.koin.core.scope.Scope

internal object GetEnrollmentWithTextBookDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, GetEnrollmentWithTextBookUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetEnrollmentWithTextBookUseCase {
        // Each dependency comes from the same scope through an unqualified lookup, in the order
        // written. A missing binding for any of them stops construction with a Koin exception.
        return GetEnrollmentWithTextBookUseCase(
            getTextBookByIsbnUseCase = scope.get(GetTextBookByIsbnUseCase::class, null, null),
            getChannelTextBooksUseCase = scope.get(GetChannelTextBooksUseCase::class, null, null),
            repository = scope.get(EnrollmentRepository::class, null, null)
        )
    }
}
