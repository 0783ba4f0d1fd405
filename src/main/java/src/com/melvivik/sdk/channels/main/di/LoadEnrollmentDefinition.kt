package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.EnrollmentRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.LoadEnrollmentUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds LoadEnrollmentUseCase on top of EnrollmentRepository alone. The parameters argument is
 * never read.
 */
internal object LoadEnrollmentDefinition :
    Function2<a_2, v60.a_2, LoadEnrollmentUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): LoadEnrollmentUseCase {
        // Each call to invoke constructs a new instance.
        return LoadEnrollmentUseCase(
            enrollmentRepository = scope.f(EnrollmentRepository::class, null, null)
        )
    }
}
