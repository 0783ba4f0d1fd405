package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetEnrollmentWithTextBookUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetTextBookByIsbnUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds GetEnrollmentWithTextBookUseCase from two other use cases plus EnrollmentRepository. The
 * parameters argument is never read.
 */
internal object GetEnrollmentWithTextBookDefinition :
    Function2<a_2, v60.a_2, GetEnrollmentWithTextBookUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): GetEnrollmentWithTextBookUseCase {
        // Named arguments keep this wiring correct even if the constructor's parameter order
        // changes.
        return GetEnrollmentWithTextBookUseCase(
            getTextBookByIsbnUseCase = scope.f(GetTextBookByIsbnUseCase::class, null, null),
            getChannelTextBooksUseCase = scope.f(GetChannelTextBooksUseCase::class, null, null),
            enrollmentRepository = scope.f(EnrollmentRepository::class, null, null)
        )
    }
}
